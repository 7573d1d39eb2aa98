package com.welbelix.permission.inf;

import java.util.List;

/**
 * 运行时权限申请结果
 */
public interface IMkPermissionCallback {

    /**
     * 已授予的权限（可能为空列表），每次结果都会先回调
     */
    void onGranted(List<String> granted);

    /**
     * 全部授予
     */
    void onAllGranted();

    /**
     * 有被拒绝的权限
     */
    void onRefused(List<String> refused);
}
