/*
 * Holds one channel bridge in a lazily created singleton. register replaces any earlier bridge,
 * and getChannelBridge returns null until the first register.
 */
package com.welbelix.h5.nativesdk.config;

import com.welbelix.h5.nativesdk.base.BridgeBase;

/**
 * 保存当前渠道的桥接实现，供Activity转发生命周期和返回键
 */
public class BridgeRegistry {
    private static BridgeRegistry instance;
    private BridgeBase channelBridge;

    private BridgeRegistry() {
    }

    public static synchronized BridgeRegistry getInstance() {
        if (instance == null) {
            instance = new BridgeRegistry();
        }
        return instance;
    }

    public void register(BridgeBase bridge) {
        this.channelBridge = bridge;
    }

    public BridgeBase getChannelBridge() {
        return channelBridge;
    }
}
