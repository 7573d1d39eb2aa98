/*
 * Parses an order JSON string from the page into ten string fields, filling any absent key with an
 * empty string. The constructor throws JSONException when the text is not a JSON object, such as
 * an array.
 */
package com.welbelix.h5.nativesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS层传入的订单信息，缺少的字段为""
 */
public class H5OrderInfo {
    /**
     * All fields are final and set once in the constructor, so an instance never changes after
     * parsing.
     */
    private final String productId;
    private final String serverId;
    private final String serverName;
    private final String totalFee;
    private final String roleId;
    private final String roleName;
    private final String productName;
    private final String productDescription;
    private final String cpOrderId;
    private final String customInfo;

    public H5OrderInfo(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        // optString turns non-string values into text, so a totalFee sent as the number 600 reads
        // as "600", and callers must parse it before computing with it.
        productId = jo.optString("productId", "");
        serverId = jo.optString("serverId", "");
        serverName = jo.optString("serverName", "");
        totalFee = jo.optString("totalFee", "");
        roleId = jo.optString("roleId", "");
        roleName = jo.optString("roleName", "");
        productName = jo.optString("productName", "");
        productDescription = jo.optString("productDescription", "");
        cpOrderId = jo.optString("cpOrderId", "");
        customInfo = jo.optString("customInfo", "");
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCustomInfo() {
        return customInfo;
    }
}
