/*
 * Turns the SDK's login result into an H5LoginAccount and hands it to MkSdkBridge.onLoginResult,
 * with status 0 on success and 1 on failure.
 */
package com.welbelix.h5.nativesdk.channel;

import com.welbelix.h5.nativesdk.entity.H5LoginAccount;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.output.MKUser;

final class LoginCallback implements MkSDK.IMKSDKLoginCallback {
    final MkSdkBridge owner;

    LoginCallback(MkSdkBridge owner) {
        this.owner = owner;

    }

    @Override
    public void loginSuccess(MKUser user) {
        H5LoginAccount account = new H5LoginAccount();
        account.setStatus("0");
        account.setMessage("登陆成功");
        // The SDK user id fills both userId and channelUid, and the access token becomes the
        // account token.
        account.setUserId(user.getUserId());
        account.setToken(user.getAccessToken());
        account.setChannelName("acme");
        account.setChannelUid(user.getUserId());
        owner.onLoginResult("0", "登陆成功", account);
    }

    @Override
    public void loginFail(String error) {
        // On failure a fresh H5LoginAccount is sent, with none of its fields set here.
        owner.onLoginResult("1", "登陆失败", new H5LoginAccount());
    }

}
