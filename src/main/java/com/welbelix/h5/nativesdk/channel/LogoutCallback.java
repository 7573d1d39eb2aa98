/*
 * Receives the SDK's logout notice, registered in MkSdkBridge.showInit, and reports it to
 * onLogoutResult as code 0; there is no failure path here.
 */
package com.welbelix.h5.nativesdk.channel;

import com.welbelix.h5.nativesdk.util.Logger;
import com.mk.sdk.MkSDK;

final class LogoutCallback implements MkSDK.IMKSDKLogoutCallback {
    final MkSdkBridge owner;

    LogoutCallback(MkSdkBridge owner) {
        this.owner = owner;

    }

    @Override
    public void logout() {
        Logger.d("MkSDK 注销成功");
        owner.onLogoutResult("0", "注销成功");
    }
}
