/*
 * Handles game payments. pay checks the real-name state, doPay creates an order and opens it in
 * MKWebActivity, and getOrderStatus, polled every ten seconds by SdkInitHandler, settles locally
 * saved pending orders against the server. Pending orders live in MKPayManager's store, each with
 * an order id, a next-check time in seconds and a query count. Unpaid orders are rescheduled with
 * growing delays. Paid ones are reported to the tracking libraries and the game callback and then
 * removed. Status 3 orders, and orders still unpaid after their last query, are removed.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mk.sdk.MkSDK;
import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkPayment {

    private static SdkPayment instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static SdkPayment getInstance() {
        if (instance == null) {
            instance = new SdkPayment();
        }
        return instance;
    }

    /**
     * Payment goes straight through when the user is already verified, or when orderAuthType is
     * anything but 2 or 3. For 2 or 3 the real-name dialog is shown first; type 2 still pays if
     * the user cancels, type 3 does not. For example, an unverified user with type 3 who taps
     * cancel only sees a tip.
     */
    public void pay(final Activity activity, final MKOrder order) {
        int orderAuthType = UsLocalSaveHelper.getInstance().getOrderAuthType();
        if (UsLocalSaveHelper.getInstance().isRealNameState()) {
            doPay(activity, order);
        } else {
            if (orderAuthType == 2 || orderAuthType == 3) {
                showRealNameDialog(activity, order, orderAuthType);
            } else {
                doPay(activity, order);
            }
        }
    }

    public void getOrderStatus(MKUser currentUser, final MkSDK.IMKSDKPayResultCallback payResultCallback) {
        // With no user there is nothing to query; the ten-second timer simply calls again later.
        if (currentUser == null) {
            return;
        }
        // The list is read once per call; the callback below changes its entries in place and
        // rewrites the store through delete and save.
        final List<MKOrderIdStatusModel> localList = MKPayManager.getOrderStatusArray();
        String ordersString = "";
        if (localList.size() > 0) {
            MKBizUtils.mkManagerLogE("begin - ");
            for (int i = 0; i < localList.size(); i++) {
                MKBizUtils.mkManagerLogE("locaList - " + i + "-" + localList.get(i).getOrderId());
                MKOrderIdStatusModel localOrderIdStatusModel = localList.get(i);
                // Times are compared in seconds. An order is sent only once its stored time has
                // passed, which is how the backoff below delays it.
                long currTime = System.currentTimeMillis() / 1000;
                if (currTime > localOrderIdStatusModel.getTime()) {
                    ordersString += localOrderIdStatusModel.getOrderId() + ",";
                }
            }
            MKBizUtils.mkManagerLogE("end - ");
            // Two due orders A and B give "A,B," here, which the trim turns into "A,B". When no
            // order is due the string stays empty and no request is made.
            if (ordersString.length() > 0) {
                //去掉最后的逗号
                ordersString = ordersString.substring(0, ordersString.length() - 1);
                //发起付费状态查询
                MKPayManager.getOrderStatus(ordersString, new MKCallback.IMKgetOrderStatus() {
                    @Override
                    public void getOrderStatusSuccess(JSONArray jsonArray) {
                        // Each server entry carries an orderId and a status and is matched against
                        // every local entry with the same id.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MKOrderIdStatusModel orderIdStatusModel = null;
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                orderIdStatusModel = new MKOrderIdStatusModel();
                                orderIdStatusModel.setOrderId(jsonObject.getString("orderId"));
                                orderIdStatusModel.setStatus(jsonObject.getInt("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            for (int j = 0; j < localList.size(); j++) {
                                MKOrderIdStatusModel localOrderIdStatusModel = localList.get(j);
                                if (localOrderIdStatusModel.getOrderId().equals(orderIdStatusModel.getOrderId())) {
                                    int currCount = localOrderIdStatusModel.getCount();
                                    // Status 1 is unpaid. The count goes up and the next check is
                                    // pushed back by a delay that grows with the count: 20, 60,
                                    // 120, 200, 300, then 400 seconds. The delay is added to the
                                    // stored time, not to now. For example, stored time T with
                                    // count 1 becomes count 2 at T+20, and the order is skipped
                                    // until the clock passes T+20.
                                    if (orderIdStatusModel.getStatus() == 1) {
                                        //未支付
                                        switch (currCount) {
                                            case 1:
                                                //记录查询次数
                                                localOrderIdStatusModel.setCount(currCount + 1);
                                                //记录查询时间
                                                localOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime() + 20);
                                                break;
                                            case 2:
                                                localOrderIdStatusModel.setCount(currCount + 1);
                                                localOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime() + 60);
                                                break;
                                            case 3:
                                                localOrderIdStatusModel.setCount(currCount + 1);
                                                localOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime() + 120);
                                                break;
                                            case 4:
                                                localOrderIdStatusModel.setCount(currCount + 1);
                                                localOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime() + 200);
                                                break;
                                            case 5:
                                                localOrderIdStatusModel.setCount(currCount + 1);
                                                localOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime() + 300);
                                                break;
                                            // Count 6 moves to 7. A count of 7 or more matches no
                                            // case and stays unchanged.
                                            case 6:
                                                localOrderIdStatusModel.setCount(currCount + 1);
                                                localOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime() + 400);
                                                break;
                                        }
                                        //生成新的模型
                                        MKOrderIdStatusModel newOrderIdStatusModel = new MKOrderIdStatusModel();
                                        newOrderIdStatusModel.setProductName(localOrderIdStatusModel.getProductName());
                                        newOrderIdStatusModel.setTotalFee(localOrderIdStatusModel.getTotalFee());
                                        newOrderIdStatusModel.setTime(localOrderIdStatusModel.getTime());
                                        newOrderIdStatusModel.setCount(localOrderIdStatusModel.getCount());
                                        newOrderIdStatusModel.setOrderId(localOrderIdStatusModel.getOrderId());
                                        newOrderIdStatusModel.setStatus(newOrderIdStatusModel.getStatus());
                                        //删除老的
                                        MKPayManager.deleteOrderStatus(localOrderIdStatusModel.getOrderId());
                                        //7次之内继续保存
                                        if (currCount < 7) {
                                            MKBizUtils.mkManagerLogE("订单查询未超过7次，继续保存记录");
                                            MKPayManager.saveOrderStatus(newOrderIdStatusModel);
                                        }
                                    } else if (orderIdStatusModel.getStatus() == 2) {
                                        //支付成功删除订单记录并通知
                                        MKBizUtils.mkManagerLogE("订单充值成功，删除记录" + localOrderIdStatusModel.getOrderId());

                                        //ReYun报告充值成功
                                        TrackingIO.setPayment(localOrderIdStatusModel.getOrderId(), "unionpay",
                                                "CNY", (localOrderIdStatusModel.getTotalFee() / 100f));

                                        // Takes the divided amount and the raw totalFee as
                                        // separate arguments; the remaining values are constants.
                                        ReYunGame.setPayment(localOrderIdStatusModel.getOrderId(), "unionpay",
                                                "CNY", (localOrderIdStatusModel.getTotalFee() / 100f),
                                                (localOrderIdStatusModel.getTotalFee()), "钻石", 1, 1);

                                        MKPayManager.deleteOrderStatus(localOrderIdStatusModel.getOrderId());

                                        Log.d("mike", "onPaySuccess");

                                        if (payResultCallback != null) {
                                            payResultCallback.onPaySuccess(localOrderIdStatusModel);
                                        }

                                        // The tracking event is built last, in its own try, so a
                                        // failure there is only logged and does not undo the
                                        // callback already made.
                                        try {
                                            JSONObject orderJsonObject = new JSONObject();
                                            orderJsonObject.put("goods_name", localOrderIdStatusModel.getProductName());
                                            orderJsonObject.put("goods_id", "");
                                            orderJsonObject.put("pay_money", ((double) localOrderIdStatusModel.getTotalFee()) / ((double) 100));

                                            TtTrackingSDKUtil.onPaySuccess(orderJsonObject);
                                        } catch (Exception e) {
                                            MkLog.e(e.getMessage(), e);
                                        }
                                    } else if (orderIdStatusModel.getStatus() == 3) {
                                        MKPayManager.deleteOrderStatus(localOrderIdStatusModel.getOrderId());
                                    }

                                }

                            }

                        }

                    }

                    // Failures are ignored; the records stay as they are and are sent again on the
                    // next tick.
                    @Override
                    public void managerFail(String errorString) {
                    }
                });

            }
        }
    }

    /**
     * Needs a logged-in user, otherwise only a toast is shown. The created order string is handed
     * to MKWebActivity with showback set to false.
     */
    private void doPay(final Activity activity, final MKOrder order) {
        if (MkSDK.getInstance().getCurrentUser() != null) {
            MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAY, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {
                @Override
                public void createOrderSuccess(String orderString) {
                    Intent intent = new Intent(activity, MKWebActivity.class);
                    intent.putExtra("orderString", orderString);
                    intent.putExtra("showback", false);
                    activity.startActivity(intent);
                }

                @Override
                public void managerFail(String errorString) {
                    paymentTip(activity, errorString);
                }
            });
        } else {
            MKUIUtils.showToast(activity, "用户未登陆");
        }
    }

    /**
     * Shows a tip with only a confirm button, which closes the tip by itself; both callbacks are
     * empty, so closing it has no further effect.
     */
    private void paymentTip(final Activity activity, String errorString) {
        CommonTipDialog tipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        tipDialog.setTitle("温馨提示");
        tipDialog.setContent(errorString);
        tipDialog.setConfirmBtnTxt("确定");
        tipDialog.setOnlyShowConfirm();
        tipDialog.setAutoDismissDialog();
        tipDialog.show();
    }

    /**
     * Any exception while building or showing the dialog is printed, and the payment is abandoned
     * without telling the caller.
     */
    private void showRealNameDialog(final Activity activity, final MKOrder order, final int orderAuthType) {
        try {
            RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess(String msg) {
                    // A successful verification always goes on to payment, whatever the auth type.
                    MkUtil.showTip(activity, msg);
                    doPay(activity, order);
                }

                @Override
                public void onCancel() {
                    if (orderAuthType == 2) {
                        doPay(activity, order);
                    } else if (orderAuthType == 3) {
                        MkUtil.showTip(activity, "抱歉！请先实名认证后再进行支付！");
                    }
                }

            });
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
