/*
 * UI-thread task posted by MkH5NativeBridge.submitRoleData; when it runs, it turns the role JSON
 * into an H5GameRoleInfo and passes that object, with the bridge's activity, to
 * bridgeImpl.submitRoleData.
 */
package com.welbelix.h5.nativesdk;

import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;

final class SubmitRoleTask implements Runnable {
    private final String jsonStr;
    final MkH5NativeBridge bridge;

    SubmitRoleTask(MkH5NativeBridge bridge, String jsonStr) {
        this.bridge = bridge;
        this.jsonStr = jsonStr;
    }

    @Override
    public final void run() {
        H5GameRoleInfo roleInfo = H5GameRoleInfo.getInstance(this.jsonStr);
        this.bridge.bridgeImpl.submitRoleData(bridge.activity, roleInfo);
    }
}
