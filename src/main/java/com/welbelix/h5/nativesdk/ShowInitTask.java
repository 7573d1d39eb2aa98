/*
 * UI-thread task posted by MkH5NativeBridge.showInit; it carries the init JSON string and passes
 * it with the bridge's activity to bridgeImpl.showInit.
 */
package com.welbelix.h5.nativesdk;

final class ShowInitTask implements Runnable {
    private final String jsonStr;
    final MkH5NativeBridge bridge;

    ShowInitTask(MkH5NativeBridge bridge, String jsonStr) {
        this.bridge = bridge;
        this.jsonStr = jsonStr;
    }

    @Override
    public final void run() {
        this.bridge.bridgeImpl.showInit(bridge.activity, this.jsonStr);
    }
}
