/*
 * Plain record of one pending order, mirroring the columns of MKSQLiteOpenHelper's table.
 * MKPayManager copies it to and from rows.
 */
package com.mk.sdk.models.biz;

/**
 * 本地保存的待查询订单
 */
public class MKOrderIdStatusModel {

    /**
     * Primary key of the local table; saving a model with the same orderId replaces the stored
     * row.
     */
    private String orderId;
    private int status;         //1 未支付，2 已支付，3 已删除
    private int count;          //查询次数
    /**
     * createOrder fills this with the current time in seconds when the order is created.
     */
    private long time;          //下次查询时间，单位秒
    private String productName;
    private int totalFee;       //金额，单位分

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }
}
