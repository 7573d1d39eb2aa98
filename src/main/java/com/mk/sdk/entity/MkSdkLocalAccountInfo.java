/*
 * Plain holder for one saved account row: game id, account name, password, last login time and
 * login type. Each field is set one at a time and read back through its getter.
 */
package com.mk.sdk.entity;

/**
 * 本地数据库保存的账号信息
 */
public class MkSdkLocalAccountInfo {

    private int gameId;
    private String account;
    private String password;
    /**
     * Kept as a string even though it holds a millisecond timestamp, so parse it as a long before
     * comparing two entries.
     */
    private String lastLoginTime;   //毫秒时间戳
    private int loginType;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
