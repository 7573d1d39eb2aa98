/*
 * Holds the value sent as payWay when an order is created.
 */
package com.mk.sdk.models.biz;

/**
 * 支付方式
 */
public class MKPayWay {
    public static final int PayWayByIAPPPAY = 1;    //网页支付
}
