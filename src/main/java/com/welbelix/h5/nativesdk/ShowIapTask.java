/*
 * UI-thread task posted by MkH5NativeBridge.showIapView; it carries the raw order JSON and passes
 * it with the bridge's activity to bridgeImpl.showIapView.
 */
package com.welbelix.h5.nativesdk;

final class ShowIapTask implements Runnable {
    final MkH5NativeBridge bridge;
    private final String jsonStr;

    ShowIapTask(MkH5NativeBridge bridge, String jsonStr) {
        this.bridge = bridge;
        this.jsonStr = jsonStr;
    }

    @Override
    public final void run() {
        this.bridge.bridgeImpl.showIapView(bridge.activity, this.jsonStr);
    }
}
