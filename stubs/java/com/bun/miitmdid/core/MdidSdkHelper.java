// Stand-in for the MSA device-id SDK (com.bun.miitmdid.core.MdidSdkHelper), which no registry serves.
// This device does not support it, so InitSdk answers the unsupported-device code and never calls back.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class MdidSdkHelper {
    /** 不支持的设备 */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.i("MdidSdk(stand-in)", "InitSdk: device not supported");
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
