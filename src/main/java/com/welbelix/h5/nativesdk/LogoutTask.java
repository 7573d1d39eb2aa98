/*
 * UI-thread task posted by MkH5NativeBridge.logout that calls bridgeImpl.logout with the bridge's
 * activity.
 */
package com.welbelix.h5.nativesdk;

final class LogoutTask implements Runnable {
    final MkH5NativeBridge bridge;

    LogoutTask(MkH5NativeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.bridgeImpl.logout(bridge.activity);
    }

}
