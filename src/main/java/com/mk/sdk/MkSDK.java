/*
 * Holds the game SDK's process-wide state in one lazily created singleton: game ids, API key,
 * device facts, current user, role and the game's callbacks. mkInit must run first. It stores the
 * Activity in a static field, records ids and device details, starts the two ReYun trackers, then
 * calls MkSdkJob.doInit and, when that reports back, runs SdkInitHandler.sdkInit on the UI thread
 * with the caller's init callback. Login, user center, pay, role saving and exit then launch
 * screens or jobs against that stored Activity. Callbacks stored here are handed back to other
 * code through the getters.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.SdkInitHandler;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

public class MkSDK extends MkActivitySDK {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MkSDK _sharedSDK = null;
    /**
     * Static, so it is shared by every instance and replaced on each mkInit; every screen launch
     * below uses it as the Context.
     */
    private static Activity mActivity;

    /**
     * Zero, "0" and empty strings are what callers see before mkInit overwrites the ids and key;
     * _spkgId and _imei can also be changed through their setters.
     */
    private int _gameId = 0;
    private int _subGameId = 0;
    private String _spkgId = "0";
    private String _apiKey = "";
    private String _imei = "";
    private String _mac = "";
    /**
     * Set during mkInit from MKBizUtils.isVirtualMachine and read back through getSim.
     */
    private boolean sim = false;

    /**
     * Null until setCurrentUser; getCurrentUser hides that from callers, but mkCenter tests the
     * field directly.
     */
    private MKUser _currentUser;

    /**
     * Assigned only by mkSaveRole.
     */
    private MKRole _role;

    private IMKSDKLoginCallback _sdkLoginCallback;

    private IMKSDKLogoutCallback _sdkLogoutCallback;

    private IMKSDKPayResultCallback _sdkPayResultCallback;

    private IMKSDKExitCallback _sdkExitCallback;

    public int getGameId() {
        return _gameId;
    }

    public int getSubGameId() {
        return _subGameId;
    }

    public String getSpkgId() {
        return _spkgId;
    }

    public void setSpkgId(String spkgId) {
        _spkgId = spkgId;
    }

    public String getApiKey() {
        return _apiKey;
    }

    public String getImei() {
        return _imei;
    }

    public void setImei(String imei) {
        _imei = imei;
    }

    public boolean getSim() {
        return sim;
    }

    public String getMac() {
        return _mac;
    }

    public Activity getContext() {
        return mActivity;
    }

    public MKRole getRole() {
        return _role;
    }

    /**
     * Never returns null: with no stored user it builds a fresh empty MKUser on each call, so
     * changes to that object are not kept and the result alone does not show whether anyone is
     * logged in.
     */
    public MKUser getCurrentUser() {
        if (_currentUser != null) {
            return _currentUser;
        } else {
            return new MKUser();
        }
    }

    public void setCurrentUser(MKUser currentUser) {
        _currentUser = currentUser;
    }

    public static MkSDK getInstance() {
        if (_sharedSDK == null) {
            _sharedSDK = new MkSDK();
        }
        return _sharedSDK;
    }

    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public void setSdkLoginCallback(IMKSDKLoginCallback sdkLoginCallback) {
        this._sdkLoginCallback = sdkLoginCallback;
    }

    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }

    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback sdkLogoutCallback) {
        this._sdkLogoutCallback = sdkLogoutCallback;
    }

    // mk设置支付回调
    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback resultCallback) {
        _sdkPayResultCallback = resultCallback;
    }

    // 获取支付回调
    public IMKSDKPayResultCallback getSDKPayResultCallback() {
        return this._sdkPayResultCallback;
    }

    /**
     * @param activity
     * @param gameId        游戏ID
     * @param subGameId     子游戏ID
     * @param apiKey        平台密钥
     * @param ryAppId       热云appid
     * @param ryKey         热云key
     * @param ryChannelID   热云ChannelID
     * @param sdkInitHandle 初始化回调
     * @Description MK初始化
     */
    public void mkInit(final Activity activity, int gameId, int subGameId, String apiKey, String ryAppId, String ryKey, String ryChannelID, final IMKSDKInitCallback sdkInitHandle) {
        // Uses the parameter directly because mActivity is not assigned until the next line.
        MKBizUtils.setMkClientUUID(activity);
        mActivity = activity;
        _gameId = gameId;
        _subGameId = subGameId;
        _apiKey = apiKey;
        // These device lookups read mActivity, so they must stay after the assignment above.
        sim = MKBizUtils.isVirtualMachine(mActivity);
        _mac = MKBizUtils.getLocalMacAddressFromWifiInfo(mActivity);
        // android_id is only logged here; getAndroidId looks it up again each time it is called.
        String android_id = MKBizUtils.getAndroidId(mActivity);
        MKBizUtils.mkManagerLogE("android_id ＝ " + android_id);
        //初始化热云sdk
        ReYunGame.initWithKeyAndChannelId(activity, ryAppId, ryChannelID);
        TrackingIO.initWithKeyAndChannelId(activity, ryKey, ryChannelID);
        // 非调试模式
        ReYunConst.DebugMode = false;

        // 初始化数据
        UsLocalSaveHelper.getInstance().setSdkParamGameId(String.valueOf(_gameId));
        // Stores the game id as a string and the Activity passed in, since getContext now returns
        // it.
        UsLocalSaveHelper.getInstance().setGameActivity(getContext());

        // The callback ignores callcode, msg and the map, so sdkInit runs whatever doInit reports;
        // posting to the UI thread makes sdkInit run there whichever thread delivers the result.
        MkSdkJob.getInstance().doInit(activity, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int callcode, String msg, Map<String, Object> mapForJson) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MkLog.d("doInit oaid " + UsLocalSaveHelper.getInstance().getDeviceOaid());
                        SdkInitHandler.getInstance().sdkInit(mActivity, sdkInitHandle);
                    }
                });
            }
        });
    }

    /**
     * @Description MK登录,如果开启了自动登录，则自动登录，否则显示登录界面
     */
    public void mkLogin() {
        // Defaults to false when nothing was saved, so a fresh install never auto-logs in.
        Boolean isAutoLogin = (Boolean) MKSharedPreferencesUtils.getParam(mActivity, "isAutoLogin", false);
        if (isAutoLogin) {
            MkSdkJob.getInstance().accountOrGuestLogin(mActivity);
        } else {
            // Defaults to true, so with nothing saved MKMainActivity opens; once the flag is
            // stored as false, MKLoginActivity opens instead.
            Boolean isFirstLogin = (Boolean) MKSharedPreferencesUtils.getParam(mActivity, "isFirstLogin", true);
            if (isFirstLogin) {
                MKBizUtils.mkPrivateLogE("第一次点开登陆");
                Intent loginIntent = new Intent(mActivity, MKMainActivity.class);
                mActivity.startActivity(loginIntent);
            } else {
                Intent loginIntent = new Intent(mActivity, MKLoginActivity.class);
                mActivity.startActivity(loginIntent);
            }
        }
    }


    /**
     * @Description 获取android_id
     */
    public String getAndroidId() {
        return MKBizUtils.getAndroidId(mActivity);
    }

    /**
     * @Description 弹出MK用户中心
     */
    public void mkCenter() {
        // Tests the field rather than getCurrentUser, which never returns null. The user is
        // serialized with Gson and passed as the "userInfo" extra.
        if (_currentUser != null) {
            Gson gson = new Gson();
            String user = gson.toJson(getInstance().getCurrentUser());
            Intent intent = new Intent(mActivity, MKUserCenterActivity.class);
            intent.putExtra("userInfo", user);
            mActivity.startActivity(intent);
        } else {
            MKUIUtils.showToast(mActivity, "用户未登陆");
        }
    }

    /**
     * @param mkOrder 订单实体类
     * @Description 弹出MK支付界面
     */
    public void mkPay(MKOrder mkOrder) {
        SdkPayment.getInstance().pay(mActivity, mkOrder);
    }


    /**
     * @Description 弹出MK用户中心
     */
    public void mkLogout() {
        // Does not log out by itself; it opens the user center, or shows a toast when no user is
        // set, and never invokes _sdkLogoutCallback here.
        getInstance().mkCenter();
    }

    /**
     * @param mkrole 角色实体类
     * @Description 保存角色信息
     */
    public void mkSaveRole(MKRole mkrole) {
        // Kept locally for getRole before being saved through MKUsersManager and reported by
        // MkSdkJob.
        _role = mkrole;
        MKUsersManager.saveRole(mkrole);
        MkSdkJob.getInstance().reportHeatTracking(mActivity);
    }


    /**
     * @Description 退出游戏
     */
    public void mkExit(IMKSDKExitCallback sdkExitCallback) {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // Stored where getSdkExitCallback reads it before the exit screen starts; nothing in this
        // method invokes it.
        _sdkExitCallback = sdkExitCallback;
        Intent intent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * @param channelStr :渠道
     * @param ttAid      :用于初始化抖音
     * @Description 初始化抖音监测sdk
     */
    public void initMkComponent4TtTracking(Context context, String channelStr, int ttAid) {
        // Region 0 is used when the caller gives none.
        int region = 0;
        initMkComponent4TtTracking2(context, channelStr, ttAid, region);
    }

    /**
     * @param channelStr :渠道
     * @param ttAid      :用于初始化抖音
     * @param region     :区域
     * @Description 初始化抖音监测sdk
     */
    public void initMkComponent4TtTracking2(Context context, String channelStr, int ttAid, int region) {
        TtTrackingSDKUtil.initTtTrackSDK(context, String.valueOf(ttAid), channelStr, region);
    }

    /**
     * Creates the float view, then shows it; any exception is printed and swallowed, so a failure
     * leaves no float view and the caller is not told.
     */
    public void showGameFloatView(Activity activity) {
        try {
            GameSDKFloatView.getInstance().createGameSDKFloatView(activity);
            GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys rather than hides the view, so a later showGameFloatView creates it again.
     */
    public void hideGameFloatView(Activity activity) {
        try {
            GameSDKFloatView.getInstance().destroyFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs an empty callback so getSdkExitCallback returns non-null after either exit call;
     * the exit result is discarded.
     */
    public void mkExit() {
        MKBizUtils.mkPrivateLogE("退出游戏");
        _sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean result) {
            }
        };
        Intent intent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(intent);
    }


    /**
     * Passed to mkInit and handed on to SdkInitHandler.sdkInit after doInit reports back.
     */
    public interface IMKSDKInitCallback {
        /**
         * @Description 返回初始化成功
         */
        void initSuccess();

        /**
         * @Description 返回初始化失败
         */
        void initFail(String msg);
    }


    /**
     * Stored through setSdkLoginCallback and returned by getSdkLoginCallback.
     */
    public interface IMKSDKLoginCallback {
        /**
         * @Description 返回登录成功
         */
        void loginSuccess(MKUser mkUser);

        /**
         * @Description 返回登录失败
         */
        void loginFail(String msg);
    }


    /**
     * Stored through setIMKSDKPayResultCallback; onPayFailed carries no reason.
     */
    public interface IMKSDKPayResultCallback {
        /**
         * @Description 返回支付成功
         */
        void onPaySuccess(MKOrderIdStatusModel mkOrderIdStatusModel);

        /**
         * @Description 返回支付失败
         */
        void onPayFailed();
    }


    /**
     * Stored through setSdkLogoutCallback; mkLogout does not call it.
     */
    public interface IMKSDKLogoutCallback {
        /**
         * @Description 返回注销
         */
        void logout();
    }

    /**
     * Set by both mkExit variants before MKExitActivity starts.
     */
    public interface IMKSDKExitCallback {
        void exit(boolean confirmed);
    }

}
