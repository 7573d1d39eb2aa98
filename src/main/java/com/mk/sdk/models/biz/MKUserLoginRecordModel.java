package com.mk.sdk.models.biz;

/**
 * 登录记录（MKUsersManager.addUser 的参数类型）
 */
public class MKUserLoginRecordModel {
}
