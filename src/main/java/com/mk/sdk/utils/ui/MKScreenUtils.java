/*
 * Reports screen width and height in pixels from the context's display metrics, and the status bar
 * height from the platform's status_bar_height dimension.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class MKScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，取不到时为0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
