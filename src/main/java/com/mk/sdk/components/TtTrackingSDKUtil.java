/*
 * Reports account login, logout, registration and purchase events to the AppLog tracking library
 * through static methods. initTtTrackSDK must succeed first, because it sets the shared
 * isInitSuccess flag. Every report method checks that flag and does nothing while it is false.
 * Each method catches Exception itself and logs it through MkLog, so a tracking error, or a null
 * JSONObject, is not passed on to the game.
 */
package com.mk.sdk.components;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.mk.sdk.utils.MkLog;

import org.json.JSONObject;

/**
 * 消耗追踪SDK 工具类
 */
public class TtTrackingSDKUtil {

    // 初始化的情况
    private static boolean isInitSuccess = false;

    /**
     * 初始化
     *
     * @param context
     */
    public static void initTtTrackSDK(Context context, String aid, String channelStr, int region) {
        try {
            if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(channelStr)) {
                // Only the first successful call initializes; later calls, even with another aid
                // or channel, change nothing.
                if (!isInitSuccess) {
                    InitConfig config = new InitConfig(aid, channelStr);
                    // 设置uri配置
                    config.setUriConfig(region);

                    // 关闭debug日志
                    AppLog.setEnableLog(false);

                    config.setEnablePlay(true);
                    AppLog.init(context, config);

                    // The flag is set only after AppLog.init returns. If the config or init
                    // throws, the flag stays false and a later call tries again.
                    isInitSuccess = true;
                    printLog("初始化成功 ");
                }
            } else {
                printLog("初始化参数不能为空, aid=" + aid + ", channelStr=" + channelStr);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 设置LoginUniqueID
     *
     * @param jsonObject
     */
    public static void setAccountID(JSONObject jsonObject) {
        if (isInitSuccess) {
            // 需要为游戏上报用户loginUniqueID，需要在activity中调用，可保证稳定性。
            try {
                // A missing account_id becomes an empty string, which is still reported as a
                // successful login and set as the unique ID.
                String account_id = jsonObject.optString("account_id", "");
                GameReportHelper.onEventLogin(account_id, true);
                AppLog.setUserUniqueID(account_id);
                printLog("setAccountID, account_id=" + account_id);

            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

    /**
     * 清理LoginUniqueID
     */
    public static void clearAccountID() {
        if (isInitSuccess) {
            // 需要为游戏上报用户loginUniqueID，需要在activity中调用，可保证稳定性。
            try {
                AppLog.setUserUniqueID(null);
                printLog("clearAccountID");
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

    // 设置注册
    public static void setRegister(String method) {
        if (isInitSuccess) {
            try {
                // The method string is forwarded unchecked, and the registration is always
                // reported as successful.
                GameReportHelper.onEventRegister(method, true);
                printLog("setRegister");

            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

    // 设置充值
    public static void onPaySuccess(JSONObject jsonObject) {
        if (isInitSuccess) {
            try {
                // Only the name, id and amount come from the order. Type, payment channel and
                // currency are sent as null, quantity as 1 and success as true.
                String content_type = null;
                String content_name = jsonObject.optString("goods_name", "");
                String content_id = jsonObject.optString("goods_id", "");
                int content_num = 1;
                String payment_channel = null;
                String currency = null;
                boolean is_success = true;

                // The amount is cut toward zero: pay_money 6.99 reports 6, and a missing value
                // reports 0.
                int currency_amount = (int) jsonObject.optDouble("pay_money", 0);
                GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
                printLog("onPaySuccess");
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

    private static void printLog(String msg) {
        MkLog.d("MkSdk TtTrackingSDK:" + msg);
    }


}
