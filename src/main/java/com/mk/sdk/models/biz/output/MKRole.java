/*
 * Plain holder for a game role's id, name, server, level and last login time, with a getter and
 * setter for each field. MKUsersRequest carries the same role fields, so a role can be copied
 * across setter by setter.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏角色
 */
public class MKRole {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * An int, so it reads 0 until set.
     */
    private int roleLevel;
    /**
     * Kept as text in the noted pattern and not parsed into a time type here.
     */
    private String loginTime;   //yyyy-MM-dd HH:mm:ss

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
