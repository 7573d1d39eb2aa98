/*
 * Runs the runtime permission flow for storage and phone state. handleStoragePermission stores the
 * caller's callback and either reports success at once or asks MkPermissionHandler for whatever
 * getPermissionList finds missing. A refusal opens a CommonTipDialog that names the permissions
 * and their purposes from PermissionTips. Confirming asks again, or opens the app's system
 * settings page once no rationale may be shown; the host must then pass that page's result to
 * onActivityResult. Outcomes reach the caller through onGranted or onRefused of the most recently
 * stored callback.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkPermissionHandler {
    /**
     * Single shared instance. requestCallback and isStartSettingsPage live on it, so a new
     * handleStoragePermission call replaces the callback that earlier dialogs and the
     * settings-page return will report to.
     */
    private static SdkPermissionHandler instance;
    // 状态监听
    private IPermissionRequestCallback requestCallback;

    //读写权限
    private String writeStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    private String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";
    /**
     * Rebuilt in requestPermission just before each request, so it holds only the permissions
     * still missing at that moment.
     */
    private String[] permissions = {};

    /**
     * Passed to startActivityForResult when the settings page is opened. onActivityResult reacts
     * only when this same code comes back, so it must not clash with codes the host activity uses.
     */
    private int permissionRequestCode = 29991; // 权限被拒绝、且点击了“不在提示”之后，跳转到系统设置界面。根据此请求码，在onActivityResult校验该操作的结果。
    // 权限依赖，提示语
    private static String readPhoneKey = "电话";
    private static String writeStorageKey = "存储空间";
    private static String readPhoneValue = "获取设备信息";
    private static String writeStorageValue = "保存您的用户信息";

    //权限列表
    private static Map<String, Pair> PermissionTips;

    //权限用途说明
    static {
        // Maps each permission string to Pair(display name, purpose) for the dialog text. Only the
        // two permissions getPermissionList can add have entries, and the map is made read-only.
        Map<String, Pair> tempPermissionTips = new HashMap<>();
        tempPermissionTips.put("android.permission.WRITE_EXTERNAL_STORAGE", new Pair(writeStorageKey, writeStorageValue));
        tempPermissionTips.put("android.permission.READ_PHONE_STATE", new Pair(readPhoneKey, readPhoneValue));
        SdkPermissionHandler.PermissionTips = Collections.unmodifiableMap(tempPermissionTips);
    }

    // 文案
    /**
     * 权限设置提示文案，提示用户去设置界面打开权限
     */
    private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏。\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限。";

    /**
     * 正常使用时候需要的权限
     */
    private String perRequestTip = "正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限。";

    /**
     * Set when a refused permission may no longer show a rationale. It switches the dialog to the
     * settings text and makes confirm open settings instead of asking again.
     */
    private boolean isStartSettingsPage = false;

    public static SdkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new SdkPermissionHandler();
        }
        return instance;
    }

    //==================================================
    public void handleStoragePermission(Activity activity, IPermissionRequestCallback callback) {
        // Stored before any branch, so the immediate-success paths below already reach the new
        // caller.
        requestCallback = callback;
        // When MkUtil reports that no runtime request is needed, success is reported without
        // asking.
        if (!MkUtil.needRequestPermission(activity)) {
            onPermissionGranted();
        } else if (MkUtil.checkWriteStoragePermission(activity) && !MkUtil.needRequestImeiPermission(activity)) {// 已经授权
            onPermissionGranted();
        } else {
            try {
                // An exception while starting the request is logged and turned into a refusal, so
                // the caller still gets an answer.
                requestPermission(activity);
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
                onPermissionRefused();
            }
        }
    }

    /**
     * 根据需要申请的权限，构建List数组
     *
     * @param activity
     * @return
     */
    private List<String> getPermissionList(Activity activity) {
        // Example: with storage granted and phone state needed, the list is [READ_PHONE_STATE];
        // with both satisfied it is empty.
        List<String> curPermissionList = new ArrayList<>();
        if (!MkUtil.checkWriteStoragePermission(activity)) {
            curPermissionList.add(writeStoragePermission);
        }

        if(MkUtil.needRequestImeiPermission(activity)){
            curPermissionList.add(readPhoneStatePermission);
        }
        return curPermissionList;
    }


    //==================================================
    /**
     * 统一权限申请方法
     *
     * @param activity
     */
    private void requestPermission(final Activity activity) {
        //到需要申请权限时，再去获取权限列表
        //若是用户已授予存储空间权限，就只申请手机状态权限
        permissions = null;
        // The array is sized from one fresh list and filled from a second fresh list; each call
        // re-reads the current grant state.
        permissions = new String[getPermissionList(activity).size()];
        getPermissionList(activity).toArray(permissions);
        // Only onAllGranted reports success, and partial grants in onGranted are ignored. A
        // refusal leads to the explanation dialog, whose buttons decide the next step.
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null, false , false, new IMkPermissionCallback() {
            @Override
            public void onRefused(List<String> refused) {
                //知道是哪个权限被拒绝了，做相应的提示
                if (refused.size() > 0) {
                    // The size check keeps the dialog from running on an empty list, where
                    // removing the trailing separator would fail.
                    showSelectPermissionDialog(activity, refused);
                }
            }

            @Override
            public void onGranted(List<String> granted) {
            }

            @Override
            public void onAllGranted() {
                MkLog.w("onAllGranted");
                onPermissionGranted();
            }
        }
        );
    }

    private void showSelectPermissionDialog(final Activity activity, List<String> permissionList) {
        // Runtime permissions, and so the rationale check, exist from M on.
        int sdkInt = android.os.Build.VERSION.SDK_INT;

        StringBuilder nameStringBuilder = new StringBuilder();
        StringBuilder purposeStringBuilder = new StringBuilder();
        // Any refused permission with no rationale left sets isStartSettingsPage for the whole
        // dialog.
        for (String permission : permissionList) {
            if (sdkInt >= Build.VERSION_CODES.M) {//6.0及以上
                if (!activity.shouldShowRequestPermissionRationale(permission)) {//已经禁止提示了
                    isStartSettingsPage = true;
                }
            }
            // For [WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE], the names become 存储空间、电话、 and the
            // purposes become 保存您的用户信息、获取设备信息、.
            nameStringBuilder.append(PermissionTips.get(permission).first).append("、");

            purposeStringBuilder.append(PermissionTips.get(permission).second).append("、");
        }

        // Dropping the last character removes the trailing 、, giving 存储空间、电话 for the example
        // above.
        String perStrKey = nameStringBuilder.deleteCharAt(nameStringBuilder.length() - 1).toString();
        String perStrValue = purposeStringBuilder.deleteCharAt(purposeStringBuilder.length() - 1).toString();

        final String appName = MkUtil.getAppName(activity);
        final CommonTipDialog tipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                // Settings mode leaves for the system page and waits for onActivityResult.
                // Otherwise requestPermission rebuilds the list and asks again.
                if (isStartSettingsPage) { // 跳转到设置界面
                    startAppSettingsPage(activity);
                } else {// 再次申请权限
                    requestPermission(activity);
                }
            }

            // Cancelling ends the flow with onRefused.
            @Override
            public void onCancel() {
                //拒绝获取权限，不显示权限弹窗了
                onPermissionRefused();
            }
        });
        // The settings text fills in only the names. The request text is prefixed with the app
        // name, fills in names and purposes, and sets the confirm label.
        if (isStartSettingsPage) {
            tipDialog.setContent2(String.format(perGotoSettingsTip, perStrKey));
        } else {
            tipDialog.setContent2(appName + String.format(perRequestTip, perStrKey, perStrValue));
            tipDialog.setConfirmBtnTxt("确定");
        }
        tipDialog.setTitleGone();
        tipDialog.setAutoDismissDialog();
        tipDialog.setTitleGone();
        tipDialog.show();

    }

    /**
     * 跳转到设置界面
     *
     * @param activity
     */
    private void startAppSettingsPage(Activity activity) {
        try {
            // This action with a package: URI for the current app opens that app's system details
            // page. If the activity cannot start, the exception becomes a refusal.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }
    }

    /**
     * 在设置界面的返回
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward every
        // onActivityResult here.
        if (requestCode == permissionRequestCode) {
            // Success is judged by the write-storage grant alone. Otherwise the dialog is shown
            // again for whatever getPermissionList now reports as missing.
            if (MkPermissionHandler.getInstance().checkSelfPermission(activity, writeStoragePermission)){ // 已经授权
                onPermissionGranted();
            } else { // 没有授权，显示一个拒绝授权的弹窗
                showSelectPermissionDialog(activity, getPermissionList(activity));
            }
        }
    }

    /************************************
     * 通过实现监听 来判断权限申请的状态
     *************************************/
    public interface IPermissionRequestCallback {
        void onGranted();

        void onRefused();
    }

    /**
     * 权限获取成功
     */
    public void onPermissionGranted() {
        if (requestCallback != null) {
            requestCallback.onGranted();
        }
    }

    /**
     * 拒绝权限,不提示
     */
    public void onPermissionRefused() {
        if (requestCallback != null) {
            requestCallback.onRefused();
        }
    }
}
