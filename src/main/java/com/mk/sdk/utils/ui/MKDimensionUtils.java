/*
 * Converts dp to pixels with the context's density, rounding to nearest: 10 dp at 2.0 gives 20.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * 尺寸换算
 */
public class MKDimensionUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
