/*
 * Holds session values shared across the SDK in one lazily created instance: real-name and
 * order-auth state, game id, game activity, user response, password, login type, heartbeat
 * interval and device OAID, each behind a plain getter and setter. Values live only in memory and
 * are not persisted here, so they reset when the process ends.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.models.respone.MKUsersResponse;

/**
 * 公用信息栈
 */
public class UsLocalSaveHelper {
    private static UsLocalSaveHelper _instance = null;

    /**
     * Private, so every caller goes through getInstance and sees the same values.
     */
    private UsLocalSaveHelper() {
    }

    public static UsLocalSaveHelper getInstance() {
        if (_instance == null) {
            _instance = new UsLocalSaveHelper();
        }
        return _instance;
    }

    private boolean realNameState = false;
    private int orderAuthType = 0;

    //公用
    private String sdkParamGameId;
    /**
     * Keeps a strong reference to the activity passed in until it is replaced.
     */
    private Activity gameActivity;
    private MKUsersResponse usersResponse;
    /**
     * Starts as an empty string, while sdkParamGameId, gameActivity and usersResponse start as
     * null until set.
     */
    private String password = "";

    public boolean isRealNameState() {
        return realNameState;
    }

    public void setRealNameState(boolean realNameState) {
        this.realNameState = realNameState;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public String getSdkParamGameId() {
        return sdkParamGameId;
    }

    public void setSdkParamGameId(String sdkParamGameId) {
        this.sdkParamGameId = sdkParamGameId;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public MKUsersResponse getUsersResponse() {
        return usersResponse;
    }

    public void setUsersResponse(MKUsersResponse usersResponse) {
        this.usersResponse = usersResponse;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private int loginType = 0; // 账号的登录类型

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    // 激活的心跳间隔
    private int beatLoop = 1;

    public int getBeatLoop() {
        return beatLoop;
    }

    public void setBeatLoop(int beatLoop) {
        this.beatLoop = beatLoop;
    }

    /**
     * 设备的oaid值
     */
    private String deviceOaid = "";

    public String getDeviceOaid() {
        return deviceOaid;
    }

    public void setDeviceOaid(String deviceOaid) {
        this.deviceOaid = deviceOaid;
    }

}
