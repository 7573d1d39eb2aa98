// Stand-in for the ReYun TrackingIO analytics SDK (com.reyun.sdk.TrackingIO), which no registry serves:
// it only logs what it is given.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {
    private static final String TAG = "TrackingIO(stand-in)";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "login accountId=" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "payment transactionId=" + transactionId + " paymentType=" + paymentType + " currency="
                + currencyType + " amount=" + currencyAmount);
    }
}
