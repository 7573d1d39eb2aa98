/*
 * Receives the SDK's init result started by MkSdkBridge.showInit and reports it to the bridge as
 * code 0 or 1 with channel name acme; only success marks the bridge ready.
 */
package com.welbelix.h5.nativesdk.channel;

import com.welbelix.h5.nativesdk.util.Logger;
import com.mk.sdk.MkSDK;

final class InitCallback implements MkSDK.IMKSDKInitCallback {
    final MkSdkBridge owner;

    InitCallback(MkSdkBridge owner) {
        this.owner = owner;
    }

    @Override
    public void initSuccess() {
        // The flag is set before the result is reported, so calls that follow the success report
        // already pass the sdkReady checks in MkSdkBridge.
        owner.sdkReady = true;
        Logger.d("初始化SDK成功");
        owner.onInitResult("0", "初始化成功", "acme");
    }

    @Override
    public void initFail(String error) {
        Logger.d("初始化SDK失败" + error);
        owner.onInitResult("1", error, "acme");
    }
}
