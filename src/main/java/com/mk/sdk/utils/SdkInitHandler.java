/*
 * Runs SDK start-up. It asks MKUsersManager.init for configuration, then either shows a
 * forced-update prompt or finishes setup. Setup fills in the package channel id if none is
 * configured, shows the floating SDK view and reports the first install. It also starts two
 * self-repeating Handler timers: a three-minute heartbeat and a ten-second order status poll that
 * is handed to SdkPayment. The caller's initSuccess runs only after all of this, and initFail
 * passes the server error straight through.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.biz.MKBizUtils;

public class SdkInitHandler {

    private static SdkInitHandler instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static SdkInitHandler getInstance() {
        if (instance == null) {
            instance = new SdkInitHandler();
        }
        return instance;
    }

    public void sdkInit(final Activity mActivity, final MkSDK.IMKSDKInitCallback mkSDKInitCallback) {
        MKUsersManager.init(new MKCallback.IMKInitCallback() {

            @Override
            public void initSuccess(MKInitResponeModel initResponeModel) {
                // Version status 1 means an update is required. The prompt is shown instead of
                // finishing setup, so initSuccess is never called on this path.
                if (initResponeModel.getVersionModel().getVersionStatus() == 1) { //需要更新
                    new AlertDialog.Builder(mActivity).setTitle("")
                            .setMessage("您当前的版本不是最新版本，需要更新到最新版本才能登录游戏")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exit();
                                }
                            }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the download URL from the init response with a VIEW intent and
                            // leaves the choice of app to the system; the game is not exited.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri downloadUri = Uri.parse(initResponeModel.getVersionModel().getDownloadUrl());
                            intent.setData(downloadUri);
                            mActivity.startActivity(intent);
                        }
                    }).create().show();
                } else {
                    MKBizUtils.mkManagerLogE("initResponeModel ＝ " + initResponeModel.toString());

                    //未设置有效的渠道号时，从安装包读取渠道号
                    if (Integer.parseInt(MkSDK.getInstance().getSpkgId()) <= 0) {
                        String spkgId = MKBizUtils.getChannelFromApk(mActivity, "MKspkgId");
                        MKBizUtils.mkManagerLogE("spkgId ＝ " + spkgId);
                        if (!spkgId.isEmpty()) {
                            MkSDK.getInstance().setSpkgId(spkgId);
                        } else {
                            MkSDK.getInstance().setSpkgId("0");
                        }
                    }

                    // The float view is created before it is shown.
                    GameSDKFloatView.getInstance().createGameSDKFloatView(mActivity);
                    GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);

                    //install上报
                    boolean isFirstRun = (boolean) MKSharedPreferencesUtils.getParam(mActivity, "isFirstRun", true);
                    if (isFirstRun) {
                        MKBizUtils.mkPrivateLogE("第一次运行");
                        install(mActivity);
                    } else {
                        MKBizUtils.mkPrivateLogE("不是第一次运行");
                    }
                    //心跳
                    countTimer();

                    //订单查询定时器，10秒一次
                    getOrderStatusTimer();
                    // Reached only on the no-update path, after both timers have been started.
                    mkSDKInitCallback.initSuccess();
                }
            }

            @Override
            public void managerFail(String errorString) {
                // Any init failure ends here, with no update prompt and no timers.
                mkSDKInitCallback.initFail(errorString);
            }
        });
    }

    /**
     * The Handler is bound to the looper of the thread that runs this call. The first heartbeat
     * goes out three minutes after init, then every three minutes.
     */
    private void countTimer() {
        MKBizUtils.mkPrivateLogE("countTimer");
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    // The next run is scheduled before sending, so an exception from sendHeart is
                    // caught without breaking the chain.
                    handler.postDelayed(this, 180000);// 延时时长3分钟
                    MKUsersManager.sendHeart(MkSDK.getInstance().getRole());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 180000);// 打开定时器，执行操作
    }

    /**
     * Same self-rescheduling pattern with a ten-second period. The user and pay callback are read
     * on each tick, so a user who logs in after init is picked up, while SdkPayment returns early
     * as long as the user is null.
     */
    private void getOrderStatusTimer() {
        MKBizUtils.mkPrivateLogE("getOrderStatusTimer");
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    handler.postDelayed(this, 10000);// 10秒查询一次
                    getOrderStatus(MkSDK.getInstance().getCurrentUser(), MkSDK.getInstance().getSDKPayResultCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 10000);// 打开定时器，执行操作
    }


    private void getOrderStatus(MKUser currentUser, MkSDK.IMKSDKPayResultCallback payResultCallback) {
        SdkPayment.getInstance().getOrderStatus(currentUser, payResultCallback);
    }

    /**
     * Exits through the game activity stored in UsLocalSaveHelper, not the activity passed to
     * sdkInit.
     */
    private void exit() {
        MkUtil.exitApp(UsLocalSaveHelper.getInstance().getGameActivity());
    }

    /**
     * Retries every three seconds until the server accepts the report, with no limit on attempts.
     * Only success stores isFirstRun as false.
     */
    private void install(final Activity activity) {
        MKUsersManager.install(new MKCallback.IMKInstallCallback() {

            @Override
            public void installSuccess() {
                MKSharedPreferencesUtils.setParam(activity, "isFirstRun", false);
                MKBizUtils.mkManagerLogE("install上报成功");
            }

            @Override
            public void managerFail(String errorString) {
                //三秒后重新执行install
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        MKBizUtils.mkManagerLogE("install上报失败重新上报");
                        install(activity);
                    }
                }, 3000);
            }
        });
    }


}
