/*
 * Receives the SDK's payment result, registered in MkSdkBridge.showInit, and reports code 0 on
 * success or 1 on failure through onIapResult; the status model passed on success is not read.
 */
package com.welbelix.h5.nativesdk.channel;

import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;

final class PayCallback implements MkSDK.IMKSDKPayResultCallback {
    final MkSdkBridge owner;

    PayCallback(MkSdkBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onPaySuccess(MKOrderIdStatusModel model) {
        owner.onIapResult("0", "支付成功");
    }

    @Override
    public void onPayFailed() {
        owner.onIapResult("1", "支付失败");
    }

}
