/*
 * UI-thread task posted by MkH5NativeBridge.extendMethod; it keeps the JavaScript JSON string
 * unchanged and passes it with the bridge's activity to bridgeImpl.extendMethod.
 */
package com.welbelix.h5.nativesdk;

final class ExtendMethodTask implements Runnable {
    final MkH5NativeBridge bridge;
    private final String jsonStr;

    ExtendMethodTask(MkH5NativeBridge bridge, String jsonStr) {
        this.bridge = bridge;
        this.jsonStr = jsonStr;
    }

    @Override
    public final void run() {
        bridge.bridgeImpl.extendMethod(bridge.activity, this.jsonStr);
    }

}
