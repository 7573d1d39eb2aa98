package com.welbelix.h5.nativesdk.util;

import android.content.Context;

/**
 * 应用自身的信息
 */
public class AppInfo {

    /**
     * @return versionName of this package, "" when it cannot be read
     */
    public static String getVersionName(Context context) {
        try {
            // versionName itself is null when the manifest sets none; only exceptions map to "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            return "";
        }
    }
}
