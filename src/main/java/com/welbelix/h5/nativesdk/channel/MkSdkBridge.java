/*
 * Connects the BridgeBase calls to the MkSDK channel SDK. showInit must run first: it reads the
 * ids and keys from AppConfig, starts the SDK with an InitCallback, and registers the login,
 * logout and pay callbacks, which report back through the BridgeBase on*Result methods. The
 * sdkReady flag, set by InitCallback on success, gates login, pay, the role upload, logout, the
 * channel center and exit. Before the flag is set, those calls do nothing and send no result.
 * Lifecycle calls go to BridgeBase first, then to the SDK.
 */
package com.welbelix.h5.nativesdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welbelix.h5.nativesdk.base.BridgeBase;
import com.welbelix.h5.nativesdk.config.AppConfig;
import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.entity.H5OrderInfo;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.util.Toaster;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class MkSdkBridge extends BridgeBase {
    private final String channelName = "acme";
    private final String successCode = "0";
    private final String failCode = "1";
    boolean sdkReady = false;
    // 上次充值操作的时间（单位ms），用于防止用户重复点击
    private long lastActionTime = 0;

    /**
     * @param activity Activity对象
     * @param webView  webview对象
     */
    public MkSdkBridge(Activity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 用于初始化SDK，无返回参数，成功和失败状态均会回调给JS层
     *
     * @param params json串封装参数
     */
    @Override
    public final void showInit(Activity activity, String params) {
        // All six values come from the config file. mk_game_id and mk_sub_game_id must be integer
        // text, because Integer.valueOf throws NumberFormatException otherwise and this method has
        // no catch of its own.
        String gameId = AppConfig.getInstance().getString("mk_game_id");
        String subGameId = AppConfig.getInstance().getString("mk_sub_game_id");
        String apiKey = AppConfig.getInstance().getString("mk_api_key");
        String ryAppId = AppConfig.getInstance().getString("mk_ry_app_id");
        String ryKey = AppConfig.getInstance().getString("mk_ry_key");
        String ryChannelId = AppConfig.getInstance().getString("mk_ry_channel_id");
        MkSDK.getInstance().mkInit(activity,
                Integer.valueOf(gameId),
                Integer.valueOf(subGameId),
                apiKey,
                ryAppId,
                ryKey,
                ryChannelId,
                new InitCallback(this));
        // 退出登录回调
        MkSDK.getInstance().setSdkLogoutCallback(new LogoutCallback(this));
        // 用户登陆回调
        MkSDK.getInstance().setSdkLoginCallback(new LoginCallback(this));
        // 充值回调
        MkSDK.getInstance().setIMKSDKPayResultCallback(new PayCallback(this));
        // 初始化头条统计SDK
        String channelStr = AppConfig.getInstance().getString("mk_tt_channel");
        String ttAidStr = AppConfig.getInstance().getString("mk_tt_aid");
        // Both keys must be present; mk_tt_aid is then parsed with Integer.parseInt, so it must be
        // integer text.
        if (TextUtils.isEmpty(channelStr) || TextUtils.isEmpty(ttAidStr)) {
            Logger.i("头条参数为空 不进行头条SDK初始化！ channelStr:" + channelStr + ", ttAidStr:" + ttAidStr);
        } else {
            MkSDK.getInstance().initMkComponent4TtTracking(
                    activity,
                    channelStr,
                    Integer.parseInt(ttAidStr));
        }
    }

    /**
     * @param activity Activity对象
     */
    @Override
    public final void showLoginView(Activity activity) {
        try {
            // Before init succeeds, the login request is dropped and no result reaches the page.
            if (this.sdkReady) {
                MkSDK.getInstance().mkLogin();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * @param activity Activity对象
     * @param jsonStr  充值需要的订单信息
     */
    @Override
    public final void showIapView(Activity activity, String jsonStr) {
        try {
            if (this.sdkReady) {
                // A pay request within 500 ms of the last accepted one is refused with a toast.
                // For example, if a request is accepted at 10000 ms, a tap at 10300 gives 300 and
                // is refused, while a tap at 10600 gives 600 and proceeds. lastActionTime starts
                // at 0, so the first request always passes.
                if ((System.currentTimeMillis() - lastActionTime) > 500) {
                    // The time is stamped before the order is parsed, so a request that then fails
                    // parsing still starts a new 500 ms window.
                    lastActionTime = System.currentTimeMillis();
                    H5OrderInfo orderInfo = new H5OrderInfo(jsonStr);
                    MKOrder order = new MKOrder();
                    order.setProductId(orderInfo.getProductId());
                    order.setServerId(orderInfo.getServerId());
                    order.setServerName(orderInfo.getServerName());
                    // totalFee arrives as text and must be integer text; a parse failure is caught
                    // below and logged, and no pay call is made.
                    order.setTotalFee(Integer.parseInt(orderInfo.getTotalFee()));
                    order.setRoleId(orderInfo.getRoleId());
                    order.setRoleName(orderInfo.getRoleName());
                    order.setProductName(orderInfo.getProductName());
                    order.setProductDescription(orderInfo.getProductDescription());
                    order.setOrderId(orderInfo.getCpOrderId());
                    order.setCustomInfo(orderInfo.getCustomInfo());
                    MkSDK.getInstance().mkPay(order);
                } else {
                    // Uses the activity field set in the constructor, not the method's parameter.
                    Toaster.show(this.activity, "您的操作太频繁了，请稍候重试！");
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * @param activity Activity对象
     * @param roleInfo 角色信息
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public final void submitRoleData(Activity activity, H5GameRoleInfo roleInfo) {
        // BridgeBase handling runs first for every data type, even before init succeeds.
        super.submitRoleData(activity, roleInfo);

        // Only the start-game report is forwarded to the SDK, and only after init has succeeded.
        if (this.sdkReady && roleInfo.getDataType() == H5GameRoleInfo.COMMIT_START_GAME) {
            Date now = new Date(System.currentTimeMillis());
            // The login time is the moment this call runs, formatted in the device's default time
            // zone as year-month-day hour:minute:second.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
            MKRole role = new MKRole();
            role.setRoleId(roleInfo.getRoleId());
            role.setRoleName(roleInfo.getRoleName());
            role.setServerId(roleInfo.getServerId());
            role.setServerName(roleInfo.getServerName());
            // role level is integer text; a role sent without one gets level 0.
            role.setRoleLevel(TextUtils.isEmpty(roleInfo.getRoleLevel()) ? 0 : Integer.parseInt(roleInfo.getRoleLevel()));
            role.setLoginTime(dateStr);
            MkSDK.getInstance().mkSaveRole(role);
        }
    }

    /**
     * @param activity Activity对象
     */
    @Override
    public final void logout(Activity activity) {
        if (this.sdkReady) {
            MkSDK.getInstance().mkLogout();
        }
    }

    /**
     * @param activity Activity对象
     */
    @Override
    public final String hasChannelCenter(Activity activity) {
        // The flag comes from BridgeBase; it is fetched once for the log and again for the return
        // value.
        Logger.i("hasChannelCenter, " + getChannelCenterFlag());
        return getChannelCenterFlag();
    }

    /**
     * @param activity Activity对象
     */
    @Override
    public final void openChannelCenter(Activity activity) {
        if (this.sdkReady) {
            // Makes the same SDK call as logout, gated by sdkReady.
            MkSDK.getInstance().mkLogout();
        }
    }

    /**
     * @param activity Activity对象
     */
    @Override
    public final void extendMethod(Activity activity, String jsonStr) {
        // Only logs the JSON; no SDK call is made for extension requests.
        Logger.i("extendMethod, jsonStr=" + jsonStr);
    }

    /**
     * @param activity Activity对象
     */
    @Override
    public final void exit(Activity activity) {
        if (this.sdkReady) {
            // The ExitCallback receives the SDK's answer; nothing happens before init succeeds.
            MkSDK.getInstance().mkExit(new ExitCallback(this));
        }
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Base handling runs first, then the SDK receives the same request code, result code and
        // intent.
        MkSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public final void onResume(Activity activity) {
        super.onResume(activity);
        MkSDK.getInstance().onResume(activity);
    }

    @Override
    public final void onPause(Activity activity) {
        super.onPause(activity);
        MkSDK.getInstance().onPause(activity);
    }

}
