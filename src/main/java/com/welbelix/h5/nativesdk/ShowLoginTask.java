/*
 * UI-thread task posted by MkH5NativeBridge.showLoginView that calls bridgeImpl.showLoginView with
 * the bridge's activity.
 */
package com.welbelix.h5.nativesdk;

final class ShowLoginTask implements Runnable {
    final MkH5NativeBridge bridge;

    ShowLoginTask(MkH5NativeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.bridgeImpl.showLoginView(bridge.activity);
    }

}
