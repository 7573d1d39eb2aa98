/*
 * Checks runtime permissions and requests them, remembering one pending request in a lazily
 * created singleton. requestSelfPermission stores the code, permissions and callback, then asks
 * the system. The activity's onRequestPermissionsResult passes the answer back, where it is
 * matched by code and reported as granted and refused lists.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查与申请。申请结果由Activity的onRequestPermissionsResult转交回来
 */
public class MkPermissionHandler {
    private static final int DEFAULT_REQUEST_CODE = 29990;
    private static MkPermissionHandler instance;

    // 当前等待结果的申请
    private int pendingCode = -1;
    private String[] pendingPermissions;
    private IMkPermissionCallback pendingCallback;

    private MkPermissionHandler() {
    }

    public static synchronized MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the result is what the app itself
        // holds.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 向系统申请权限
     *
     * @param requestCode 请求码，null时用默认值
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Integer requestCode,
                                      boolean skipGranted, boolean finishOnRefused, IMkPermissionCallback callback) {
        // The pending state is saved before the request. A new request replaces an unanswered one,
        // whose callback then never fires.
        pendingCode = requestCode == null ? DEFAULT_REQUEST_CODE : requestCode;
        pendingPermissions = permissions;
        pendingCallback = callback;
        activity.requestPermissions(permissions, pendingCode);
    }

    /**
     * 系统的申请结果；未得到结果的权限算作被拒绝
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingCode || pendingCallback == null) {
            return;
        }
        // The callback is cleared before it is called, so a repeated or late result with the same
        // code is ignored.
        IMkPermissionCallback callback = pendingCallback;
        pendingCallback = null;
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        // Walks the stored permissions, not the array the system returns: requesting A and B with
        // grantResults [GRANTED] gives onGranted([A]) and then onRefused([B]).
        for (int i = 0; i < pendingPermissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(pendingPermissions[i]);
            } else {
                refused.add(pendingPermissions[i]);
            }
        }
        callback.onGranted(granted);
        if (refused.isEmpty()) {
            callback.onAllGranted();
        } else {
            callback.onRefused(refused);
        }
    }
}
