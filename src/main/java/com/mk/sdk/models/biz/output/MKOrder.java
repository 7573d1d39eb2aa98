/*
 * Order data filled in by the game and turned into request parameters by MKPayManager through
 * Gson. Only totalFee and productName have getters; createOrder copies both into the local pending
 * record.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏下单信息；字段名即下单请求的参数名
 */
public class MKOrder {

    private String productId;
    private String serverId;
    private String serverName;
    /**
     * An int cannot be null, so 0 is sent when it was never set.
     */
    private int totalFee;               //金额，单位分
    private String roleId;
    private String roleName;
    private String productName;
    private String productDescription;
    /**
     * This is separate from the orderId the server returns, which is the one the local pending
     * table stores.
     */
    private String orderId;             //游戏自己的订单号
    private String customInfo;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
