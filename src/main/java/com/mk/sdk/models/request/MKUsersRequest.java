/*
 * Optional parameters for user requests, filled only through setters and read back by serializing
 * the whole object, as MKPayManager does with Gson before signing. Fields left null stay out of
 * that map, so each call sends only what it set.
 */
package com.mk.sdk.models.request;

/**
 * 用户相关请求；公共字段在 MKBaseRequset 中，这里不可重复（Gson 不接受同名字段）
 */
public class MKUsersRequest extends MKBaseRequset {

    private String username;        //用户名
    private String password;        //密码
    private String oldPassword;     //原密码
    private String phoneNumber;     //手机号
    private String verifyCode;      //验证码
    /**
     * Integer rather than int, so an unset type stays null and is left out of the request instead
     * of being sent as 0.
     */
    private Integer userType;       //用户类型
    private Integer codeType;       //验证码类型
    private String os;              //设备操作系统
    private String op;              //运营商
    private String deviceType;      //终端设备
    private String network;         //网络
    private String resolution;      //分辨率
    /**
     * The role fields mirror MKRole, but roleLevel is boxed here so it can be left out.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Boxed like userType: absent until setRoleLevel is called.
     */
    private Integer roleLevel;
    private String loginTime;
    private String idName;          //真实姓名
    private String idNo;            //身份证号码

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Takes an int and boxes it; once called, the field is never null again, since no setter here
     * clears it.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
