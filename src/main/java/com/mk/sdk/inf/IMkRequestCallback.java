/*
 * Single callback carrying a result code, a message and a map of extra values.
 */
package com.mk.sdk.inf;

import java.util.Map;

/**
 * 通用请求回调
 */
public interface IMkRequestCallback {
    void onRequestCallback(int code, String msg, Map<String, Object> mapForJson);
}
