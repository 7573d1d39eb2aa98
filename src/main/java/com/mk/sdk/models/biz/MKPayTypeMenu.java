/*
 * Holds the value passed as payType to MKPayManager.createOrder.
 */
package com.mk.sdk.models.biz;

/**
 * 支付类型
 */
public class MKPayTypeMenu {
    public static final int PayTypeByUnknow = 0;    //由支付页面选择
}
