// Stand-in for the MSA device-id SDK (com.bun.miitmdid.core.MdidSdk), which no registry serves.
// This device does not support it, so InitSdk answers the unsupported-device code and never calls back.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
