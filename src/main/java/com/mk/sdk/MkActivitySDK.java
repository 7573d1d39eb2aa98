package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.utils.SdkPermissionHandler;

/**
 * Base of MkSDK: the game activity's lifecycle calls forwarded by the channel bridge.
 */
public class MkActivitySDK {

    /**
     * Hands every result to the permission handler (as MKBaseActivity does), so a return from the
     * settings page reaches the permission flow.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkPermissionHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * No-op hooks. The bridge forwards every resume and pause here, so a subclass can override
     * them to act on those events.
     */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
