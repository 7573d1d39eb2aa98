package com.mk.sdk.manager.api;

/**
 * 接口管理类的基类
 */
public class MKBaseManager {
}
