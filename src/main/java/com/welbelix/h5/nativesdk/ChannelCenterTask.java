/*
 * UI-thread task posted by MkH5NativeBridge.hasChannelCenter that asks bridgeImpl about the
 * channel center for the bridge's activity.
 */
package com.welbelix.h5.nativesdk;

final class ChannelCenterTask implements Runnable {
    final MkH5NativeBridge bridge;

    ChannelCenterTask(MkH5NativeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.bridgeImpl.hasChannelCenter(bridge.activity);
    }
}
