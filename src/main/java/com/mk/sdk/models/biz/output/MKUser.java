/*
 * Current user, built by MkSdkJob from a login response: name, id and two tokens. The setters
 * replace the empty-string defaults.
 */
package com.mk.sdk.models.biz.output;

/**
 * 当前登录用户；字符串默认为空串，调用方可直接 isEmpty()
 */
public class MKUser {

    /**
     * A setter given null overrides this default, so a null value from a response reaches callers
     * unchanged.
     */
    private String username = "";
    private String userId = "";
    private String accessToken = "";
    private String token = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
