/*
 * Groups the callback interfaces used by the manager classes. Each one extends IMKManagerCallback,
 * so an implementer supplies one success method plus managerFail.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONArray;

/**
 * 各接口的回调；失败统一回调 managerFail（服务器的 errorMsg、"数据异常" 或 "网络异常"）
 */
public class MKCallback {

    /**
     * The shared failure half of every callback below; MkSdkJob, for one, shows the message as a
     * toast and forwards code 1.
     */
    public interface IMKManagerCallback {
        void managerFail(String errorString);
    }

    public interface IMKInitCallback extends IMKManagerCallback {
        void initSuccess(MKInitResponeModel initResponeModel);
    }

    public interface IMKInstallCallback extends IMKManagerCallback {
        void installSuccess();
    }

    /**
     * Serves both login and registration, since MKUsersManager.login and registerUser both take
     * it.
     */
    public interface IMKLoginCallback extends IMKManagerCallback {
        void loginSuccess(MKUsersResponse usersResponse);
    }

    public interface IMKGetVerifyCodeCallback extends IMKManagerCallback {
        void getVerifyCodeSuccess();
    }

    public interface IMKVerifyCodeCallback extends IMKManagerCallback {
        void verifyCodeSuccess();
    }

    public interface IMKResetPasswordCallback extends IMKManagerCallback {
        void resetSuccess();
    }

    public interface IMKUpdatePasswordCallback extends IMKManagerCallback {
        void updatePasswordSuccess();
    }

    public interface IMKGetUserCenterInfoCallback extends IMKManagerCallback {
        void getUserCenterInfoSuccess(MKUsersResponse usersResponse);
    }

    public interface IMKRealNameVerifyCallback extends IMKManagerCallback {
        void verifySuccess(String msg);
    }

    public interface IMKHeartTrackingCallback extends IMKManagerCallback {
        /**
         * Receives the online time total, an online flag and a message from a heat tracking
         * report.
         */
        void reportSuccess(int onlinetimeTotal, int isOnline, String msg);
    }

    /**
     * MKPayManager.createOrder calls this with the payment page address built from the new order
     * id.
     */
    public interface IMKCreateOrderCallback extends IMKManagerCallback {
        /**
         * @param orderString 支付页面地址
         */
        void createOrderSuccess(String orderString);
    }

    /**
     * Receives the data array of a status query without any parsing.
     */
    public interface IMKgetOrderStatus extends IMKManagerCallback {
        /**
         * @param jsonArray 每项 {orderId, status}
         */
        void getOrderStatusSuccess(JSONArray jsonArray);
    }
}
