// Stand-in for the ReYun game analytics SDK (com.reyun.sdk.ReYunGame), which no registry serves:
// it only logs what it is given.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class ReYunGame {
    private static final String TAG = "ReYunGame(stand-in)";

    public enum Gender { M, F, O, UNKNOWN }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender,
                                                String age, String serverId, String campaignId) {
        Log.i(TAG, "register accountId=" + accountId + " accountType=" + accountType + " gender=" + gender
                + " age=" + age + " serverId=" + serverId + " campaignId=" + campaignId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String campaignId,
                                             Gender gender, String age) {
        Log.i(TAG, "login accountId=" + accountId + " level=" + level + " serverId=" + serverId
                + " campaignId=" + campaignId + " gender=" + gender + " age=" + age);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String iapName, long iapAmount, int level) {
        Log.i(TAG, "payment transactionId=" + transactionId + " paymentType=" + paymentType + " currency="
                + currencyType + " amount=" + currencyAmount + " virtualCoin=" + virtualCoinAmount + " iapName="
                + iapName + " iapAmount=" + iapAmount + " level=" + level);
    }
}
