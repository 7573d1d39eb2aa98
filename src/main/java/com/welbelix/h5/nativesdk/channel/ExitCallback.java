/*
 * Receives the exit result that MkSdkBridge.exit asks the SDK for through mkExit, and holds the
 * bridge that made the request.
 */
package com.welbelix.h5.nativesdk.channel;

import com.mk.sdk.MkSDK;

final class ExitCallback implements MkSDK.IMKSDKExitCallback {
    final MkSdkBridge owner;

    ExitCallback(MkSdkBridge owner) {
        this.owner = owner;
    }

    @Override
    public void exit(boolean confirmed) {
    }


}
