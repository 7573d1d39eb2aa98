/*
 * Holds user account data: login token, name, id, phone, auth types, online time figures and tip
 * texts. String fields start as "" and int fields as 0, so getters return usable defaults before
 * anything is set. Callers can therefore test a result such as getToken() with isEmpty() without a
 * null check, as long as no setter is passed null. toString renders every field as one line of
 * text.
 */
package com.mk.sdk.models.respone;

public class MKUsersResponse {

    /**
     * Defaults to "" rather than null; calling a setter with null removes that guarantee.
     */
    private String token =  "";
    private String username =  "";
    private String userId =  "";
    private String phoneNumber =  "";
    /**
     * Unlike the other strings, this field has no default, no getter and no setter, so it stays
     * null here and only appears in toString.
     */
    private String oldPassword;
    /**
     * accessToken, the two group fields and serviceMobile have getters but no setters in this
     * class, so code here never changes their "" default.
     */
    private String accessToken =  "";
    private String qqServiceGroup =  "";
    private String qqPlayerGroup =  "";
    private String serviceMobile = "";

    /**
     * Numeric auth types, flags and online counters all start at 0 until a setter changes them.
     */
    private int idFlag = 0;
    private int loginAuthType = 0;
    private int orderAuthType = 0;
    private int userType = 0;
    private int phoneAuthType = 0;
    private int onlineStatus = 0;
    private int onlineRate = 0;
    private int onlinetimeTotal = 0;
    /**
     * isLogin is the only int defaulting to 1 instead of 0; only setIsLogin changes it.
     */
    private int isLogin = 1;

    private String tip =  "";
    private String cancelTip =  "";

    public int getIdFlag() {
        return idFlag;
    }

    public void setIdFlag(int idFlag) {
        this.idFlag = idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(int loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getQQPlayerGroup() {
        return qqPlayerGroup;
    }

    public String getQQServiceGroup() {
        return qqServiceGroup;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setPhoneAuthType(int phoneAuthType){
        this.phoneAuthType=phoneAuthType;
    }

    public int getUserType() {
        return userType;
    }

    public int getPhoneAuthType(){
        return phoneAuthType;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getOnlineRate() {
        return onlineRate;
    }

    public void setOnlineRate(int onlineRate) {
        this.onlineRate = onlineRate;
    }

    public int getOnlinetimeTotal() {
        return onlinetimeTotal;
    }

    public void setOnlinetimeTotal(int onlinetimeTotal) {
        this.onlinetimeTotal = onlinetimeTotal;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCancelTip() {
        return cancelTip;
    }

    public void setCancelTip(String cancelTip) {
        this.cancelTip = cancelTip;
    }

    /**
     * Concatenates all twenty fields and quotes the strings; oldPassword prints as the text null,
     * since it has no default.
     */
    @Override
    public String toString() {
        return "MKUsersResponse{" +
                "token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", qqServiceGroup='" + qqServiceGroup + '\'' +
                ", qqPlayerGroup='" + qqPlayerGroup + '\'' +
                ", serviceMobile='" + serviceMobile + '\'' +
                ", idFlag=" + idFlag +
                ", loginAuthType=" + loginAuthType +
                ", orderAuthType=" + orderAuthType +
                ", userType=" + userType +
                ", phoneAuthType=" + phoneAuthType +
                ", onlineStatus=" + onlineStatus +
                ", onlineRate=" + onlineRate +
                ", onlinetimeTotal=" + onlinetimeTotal +
                ", isLogin=" + isLogin +
                ", tip='" + tip + '\'' +
                ", cancelTip='" + cancelTip + '\'' +
                '}';
    }
}
