/*
 * Login result with setters only, turned into a JSON object by Gson when passed to the page. Each
 * field starts empty so its key appears even when unset, but setting a field to null drops its
 * key.
 */
package com.welbelix.h5.nativesdk.entity;

/**
 * 登录结果，以JSON对象的形式交给JS层
 */
public class H5LoginAccount {
    private String status = "";
    private String message = "";
    private String userId = "";
    private String token = "";
    private String channelName = "";
    private String channelUid = "";

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
