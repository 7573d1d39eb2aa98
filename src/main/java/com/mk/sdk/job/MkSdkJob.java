/*
 * Drives the SDK's account flows from a lazily created singleton. Init asks for storage
 * permission, then sets up the account database, IMEI and OAID. The login and register methods
 * call MKUsersManager and report to the caller's IMkRequestCallback with code 0 or 1. Successful
 * logins reach userRealNameLogic, either directly or through guestLoginLogic; it stores the
 * response and login type, may show a real-name dialog, and then calls onLoginSuccess.
 * onLoginSuccess saves the credentials, opens the guest tip screen or notifies the game, and
 * finishes the activity. Logout clears the current user, the auto login flag and the tracking
 * account.
 */
package com.mk.sdk.job;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MKENUM;
import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MiitHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务流程：初始化、登陆、注册、实名、注销，连接各界面与用户管理、本地账号库和游戏回调
 */
public class MkSdkJob {
    /**
     * One shared instance, created by the first getInstance call and reused afterwards.
     */
    private static MkSdkJob instance;

    public static MkSdkJob getInstance() {
        if (instance == null) {
            instance = new MkSdkJob();
        }
        return instance;
    }

    /**
     * 申请存储权限（同意或拒绝都继续），再初始化账号库、imei和oaid
     */
    public void doInit(final Activity activity, final IMkRequestCallback callback) {
        // Both outcomes call initDeviceInfo, so init goes on to its callback even when storage
        // access is refused.
        SdkPermissionHandler.getInstance().handleStoragePermission(activity, new SdkPermissionHandler.IPermissionRequestCallback() {
            @Override
            public void onGranted() {
                initDeviceInfo(activity, callback);
            }

            @Override
            public void onRefused() {
                initDeviceInfo(activity, callback);
            }
        });
    }

    private void initDeviceInfo(Activity activity, final IMkRequestCallback callback) {
        // The account database is set up before the IMEI and OAID lookup, so it is ready by the
        // time the init callback reports success.
        MkSdkDBHelper.getInstance().initDB(activity);
        MkSDK.getInstance().setImei(MKBizUtils.getImei(activity));
        // The caller is reached only from onIdsAvalid, after the OAID is stored, and always with
        // code 0 and an empty map.
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(String oaid, String vaid, String aaid) {
                UsLocalSaveHelper.getInstance().setDeviceOaid(oaid);
                callback.onRequestCallback(0, "", new HashMap<String, Object>());
            }
        }).getDeviceIds(activity);
    }

    /**
     * 用保存的账号自动登陆
     */
    public void accountOrGuestLogin(Activity activity) {
        activity.startActivity(new Intent(activity, MKAutoLoginActivity.class));
    }

    /**
     * 一键注册游客账号（同快速注册），成功后显示账号提示界面
     */
    public void guestLogin(final Activity activity) {
        // A 9-character random name and a 6-character random password become the guest
        // credentials. They are captured in the closure so they can be saved and shown after
        // registration succeeds.
        final String userName = MKBizUtils.getRandomString(9);
        final String password = MKBizUtils.getRandomString(6);
        // Phone and code are empty because a guest registration needs neither. Failure only shows
        // a toast, because this overload has no callback to report to.
        MKUsersManager.registerUser(userName, password, "", "", MKENUM.REGISTER_GUEST, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersRespone) {
                TtTrackingSDKUtil.setRegister("guest");
                // showGuestTip is true here, so a new guest ends on the screen that shows the
                // generated name and password, unless phone authentication sends them to the phone
                // screen first.
                guestLoginLogic(activity, usersRespone, userName, password, true);
            }

            @Override
            public void managerFail(String errorString) {
                MKUIUtils.showToast(activity, errorString);
            }
        });
    }

    /**
     * Logs in an existing guest account. The caller hears code 0 before the phone-auth or
     * real-name step runs, and no guest tip screen is shown.
     */
    public void guestLogin(final Activity activity, final String userName, final String password, final IMkRequestCallback callback) {
        MKUsersManager.login(userName, password, "", "", MKENUM.UserTypeByGuest, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersRespone) {
                callback.onRequestCallback(0, "", new HashMap<String, Object>());
                guestLoginLogic(activity, usersRespone, userName, password, false);
            }

            @Override
            public void managerFail(String errorString) {
                onFail(activity, errorString, callback);
            }
        });
    }

    /**
     * Normal account login. The caller gets code 0 right away, while the game's login listener
     * fires later from onLoginSuccess, after any real-name dialog.
     */
    public void accountLogin(final Activity activity, final String userName, final String password, final IMkRequestCallback callback) {
        MKUsersManager.login(userName, password, "", "", MKENUM.UserTypeByNormal, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersRespone) {
                callback.onRequestCallback(0, "", new HashMap<String, Object>());
                userRealNameLogic(activity, usersRespone, userName, password, MKENUM.UserTypeByNormal, false);
            }

            @Override
            public void managerFail(String errorString) {
                onFail(activity, errorString, callback);
            }
        });
    }

    public void accountRegister(final Activity activity, final String userName, final String password, final IMkRequestCallback callback) {
        // Registers a new account. It tags the tracking registration as "account" before reporting
        // success, then continues exactly like accountLogin.
        MKUsersManager.registerUser(userName, password, "", "", MKENUM.REGISTER_ACCOUNT, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersRespone) {
                TtTrackingSDKUtil.setRegister("account");
                callback.onRequestCallback(0, "", new HashMap<String, Object>());
                userRealNameLogic(activity, usersRespone, userName, password, MKENUM.UserTypeByNormal, false);
            }

            @Override
            public void managerFail(String errorString) {
                onFail(activity, errorString, callback);
            }
        });
    }

    /**
     * 手机号注册，保存的用户名取服务器返回的
     */
    public void phoneNumRegister(final Activity activity, String phone, final String password, String code, final IMkRequestCallback callback) {
        // The user name is blank in the request; the phone number and verification code identify
        // the new user.
        MKUsersManager.registerUser("", password, phone, code, MKENUM.REGISTER_PHONENUM, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersRespone) {
                TtTrackingSDKUtil.setRegister("phone");
                callback.onRequestCallback(0, "", new HashMap<String, Object>());
                // The login type is stored as UserTypeByPhone, which then goes into the saved
                // login info and the local account row.
                userRealNameLogic(activity, usersRespone, usersRespone.getUsername(), password, MKENUM.UserTypeByPhone, false);
            }

            @Override
            public void managerFail(String errorString) {
                onFail(activity, errorString, callback);
            }
        });
    }

    /**
     * Shared failure path: shows the server or network message as a toast, then reports code 1
     * with the same message to the caller.
     */
    private void onFail(Activity activity, String errorString, IMkRequestCallback callback) {
        MKUIUtils.showToast(activity, errorString);
        callback.onRequestCallback(1, errorString, new HashMap<String, Object>());
    }

    /**
     * 游客需要手机认证时先去绑定手机（绑定后由MKCodeLoginActivity继续实名流程），否则直接走实名流程
     */
    private void guestLoginLogic(Activity activity, MKUsersResponse usersRespone, String userName, String password, boolean showGuestTip) {
        // A phone auth type of 1 sends the guest to bind a phone before the login info and local
        // account row are saved. Any other value goes straight to the real-name step.
        if (usersRespone.getPhoneAuthType() == 1) {
            // Only response, password and login type are stored on this path; the order auth type
            // and real-name state are not set here.
            UsLocalSaveHelper.getInstance().setUsersResponse(usersRespone);
            UsLocalSaveHelper.getInstance().setPassword(password);
            UsLocalSaveHelper.getInstance().setLoginType(MKENUM.UserTypeByGuest);
            // 绑定请求要带上该游客的token
            MkSDK.getInstance().setCurrentUser(getUser(usersRespone));
            Intent intent = new Intent(activity, MKPhoneLoginActivity.class);
            intent.putExtra("CodeType", MKENUM.CODE_TYPE_PHONE_AUTH);
            activity.startActivity(intent);
            // Finishing leaves the phone screen on top. showGuestTip is not passed on from this
            // branch.
            activity.finish();
        } else {
            userRealNameLogic(activity, usersRespone, userName, password, MKENUM.UserTypeByGuest, showGuestTip);
        }
    }

    /**
     * 保存登陆信息和实名状态；未实名且登陆需实名时先弹实名框（认证或放弃都继续登陆）
     */
    public void userRealNameLogic(final Activity activity, final MKUsersResponse usersRespone, final String userName,
                                  final String password, final int loginType, final boolean showGuestTip) {
        UsLocalSaveHelper.getInstance().setUsersResponse(usersRespone);
        UsLocalSaveHelper.getInstance().setPassword(password);
        UsLocalSaveHelper.getInstance().setLoginType(loginType);
        UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
        // idFlag 1 stores false as the real-name state, and only idFlag 1 can trigger the dialog
        // below.
        UsLocalSaveHelper.getInstance().setRealNameState(usersRespone.getIdFlag() != 1);
        // 先设置用户，实名认证请求带上该用户的token
        MkSDK.getInstance().setCurrentUser(getUser(usersRespone));
        // The dialog appears only when idFlag is 1 and loginAuthType is 2. Success and cancel both
        // finish the login the same way, so verification does not block entry.
        if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
            try {
                RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                    @Override
                    public void onSuccess(String msg) {
                        onLoginSuccess(activity, usersRespone, userName, password, loginType, showGuestTip);
                    }

                    @Override
                    public void onCancel() {
                        onLoginSuccess(activity, usersRespone, userName, password, loginType, showGuestTip);
                    }
                });
                realNameDialog.show();
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        } else {
            onLoginSuccess(activity, usersRespone, userName, password, loginType, showGuestTip);
        }
    }

    private void onLoginSuccess(Activity activity, MKUsersResponse usersRespone, String userName, String password, int loginType, boolean showGuestTip) {
        // Persists the credentials in two places: the saved login info and the local account
        // database row.
        MKUsersManager.saveLoginInfo(activity, userName, password, loginType);
        insertOrUpdateDbAccountInfo(activity, userName, password, loginType);
        MkSDK.getInstance().setCurrentUser(getUser(usersRespone));
        // New guests get the tip screen carrying their generated name and password; every other
        // login goes straight to loginSuccessCallback.
        if (showGuestTip) {
            Intent intent = new Intent(activity, MKGuestRegisterTipActivity.class);
            intent.putExtra("MK_ACCOUNT_NAME", userName);
            intent.putExtra("MK_ACCOUNT_PASSWORD", password);
            activity.startActivity(intent);
        } else {
            loginSuccessCallback();
        }
        // Runs in both branches, after the next screen has been started.
        activity.finish();
    }

    /**
     * 登陆成功回调给游戏
     */
    public void loginSuccessCallback() {
        // Rebuilds the user from the response stored in UsLocalSaveHelper instead of taking a
        // parameter, so it can be called from another screen once a response has been saved.
        MKUser user = getUser(UsLocalSaveHelper.getInstance().getUsersResponse());
        MkSDK.getInstance().setCurrentUser(user);
        try {
            JSONObject jsonObject = new JSONObject();
            // The tracking account id is the user id. A JSON error is only logged, and the game's
            // listener is still called.
            jsonObject.put("account_id", user.getUserId());
            TtTrackingSDKUtil.setAccountID(jsonObject);
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
        }
        // The game's login listener is optional; without one the user is still set and tracked.
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            MkSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }
    }

    /**
     * 注销（同用户中心的注销）
     */
    public void logout() {
        // Stops heat tracking first, then clears the current user, the auto login flag and the
        // tracking account before the game's logout listener runs.
        HeatTrackingUtil.getInstance().close();
        MkSDK.getInstance().setCurrentUser(null);
        // Only the auto login flag is cleared here; rows in the local account database are left in
        // place.
        MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), "isAutoLogin", Boolean.valueOf(false));
        TtTrackingSDKUtil.clearAccountID();
        if (MkSDK.getInstance().getSdkLogoutCallback() != null) {
            MkSDK.getInstance().getSdkLogoutCallback().logout();
        }
    }

    public void reportHeatTracking(Activity activity) {
        HeatTrackingUtil.getInstance().startHeatTracking(activity);
    }

    /**
     * Returns the accounts saved through insertOrUpdateDbAccountInfo, as read by MkSdkDBHelper.
     */
    public ArrayList<MkSdkLocalAccountInfo> getMkLocalAccountInfo(Activity activity) {
        return MkSdkDBHelper.getInstance().getAllDBAccountInfos(activity);
    }

    /**
     * onLoginSuccess calls this for every completed login; the helper either adds the account or
     * updates its existing row.
     */
    public void insertOrUpdateDbAccountInfo(Activity activity, String userName, String password, int loginType) {
        MkSdkDBHelper.getInstance().insertOrUpdate(activity, userName, password, loginType);
    }

    /**
     * Copies only the name, id and both tokens. A new MKUser is built on each call, so each
     * setCurrentUser receives its own object.
     */
    private MKUser getUser(MKUsersResponse usersRespone) {
        MKUser user = new MKUser();
        user.setUsername(usersRespone.getUsername());
        user.setUserId(usersRespone.getUserId());
        user.setAccessToken(usersRespone.getAccessToken());
        user.setToken(usersRespone.getToken());
        return user;
    }
}
