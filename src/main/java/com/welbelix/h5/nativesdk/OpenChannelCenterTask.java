/*
 * UI-thread task posted by MkH5NativeBridge.openChannelCenter that calls
 * bridgeImpl.openChannelCenter with the bridge's activity.
 */
package com.welbelix.h5.nativesdk;

final class OpenChannelCenterTask implements Runnable {
    final MkH5NativeBridge bridge;

    OpenChannelCenterTask(MkH5NativeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.bridgeImpl.openChannelCenter(bridge.activity);
    }

}
