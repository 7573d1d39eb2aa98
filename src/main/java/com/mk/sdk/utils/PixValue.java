/*
 * Converts dp to whole pixels with the system display density, rounding to nearest: 10 dp at
 * density 1.5 gives 15.
 */
package com.mk.sdk.utils;

import android.content.res.Resources;

/**
 * 尺寸换算：PixValue.dip.valueOf(dp) 得到像素
 */
public class PixValue {

    public static final PixValue dip = new PixValue();

    public int valueOf(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
