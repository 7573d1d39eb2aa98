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
    private Activity pendingActivity;
    private int pendingCode = -1;
    private String[] pendingPermissions;
    private List<String> pendingGranted;
    private boolean pendingFinishOnRefused;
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
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 向系统申请权限
     *
     * @param requestCode     请求码，null时用默认值
     * @param skipGranted     true: 已授予的不再申请，直接算作授予
     * @param finishOnRefused true: 有权限被拒绝时结束该Activity
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Integer requestCode,
                                      boolean skipGranted, boolean finishOnRefused, IMkPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (skipGranted && checkSelfPermission(activity, permission)) {
                granted.add(permission);
            } else {
                toAsk.add(permission);
            }
        }
        pendingActivity = activity;
        pendingCode = requestCode == null ? DEFAULT_REQUEST_CODE : requestCode;
        pendingPermissions = toAsk.toArray(new String[0]);
        pendingGranted = granted;
        pendingFinishOnRefused = finishOnRefused;
        pendingCallback = callback;
        if (toAsk.isEmpty()) {
            onRequestPermissionsResult(pendingCode, pendingPermissions, new int[0]);
        } else {
            activity.requestPermissions(pendingPermissions, pendingCode);
        }
    }

    /**
     * 系统的申请结果；未得到结果的权限算作被拒绝
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingCode || pendingCallback == null) {
            return;
        }
        IMkPermissionCallback callback = pendingCallback;
        Activity activity = pendingActivity;
        pendingCallback = null;
        pendingActivity = null;
        List<String> granted = pendingGranted;
        List<String> refused = new ArrayList<>();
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
            if (pendingFinishOnRefused) {
                activity.finish();
            }
        }
    }
}
