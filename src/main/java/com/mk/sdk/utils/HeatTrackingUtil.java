/*
 * Reports a login-session heartbeat to the server once at start, then again on a Timer whose
 * period comes from the stored user response. When the server answers with online state 2, it asks
 * the user to log out. startHeatTracking sends the first report, then startBeatTrackingLoop
 * schedules ticks that run on the Timer thread and hop to the UI thread before each report. The
 * static Timer is shared by every path, and stopBeatLoopTask is the one place that cancels it:
 * before a new loop starts, on close, on the logout answer and when the Activity goes.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.Timer;
import java.util.TimerTask;

public class HeatTrackingUtil {

    private static final String TAG = "beatTracking";

    /**
     * Static, so one loop exists per process and starting again replaces it.
     */
    private static TimerTask beatTrackingTask;
    private static Timer beatTrackingTimer;

    private static HeatTrackingUtil instance = null;

    public static HeatTrackingUtil getInstance() {
        if (instance == null)
            instance = new HeatTrackingUtil();
        return instance;
    }

    public void close() {
        stopBeatLoopTask();
    }

    public void startHeatTracking(Activity m_activity) {
        try {
            // Nothing starts unless the stored response reports online status 1; otherwise the
            // first report goes out now and the loop's first tick follows one full period later.
            MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();  //如果游戏的登录回调中没有Online就不启动心跳
            boolean heatTrackingState = usersResponse.getOnlineStatus() == 1;

            if (heatTrackingState) {
                beatTracking(m_activity);
                startBeatTrackingLoop(m_activity);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    private void beatTracking(final Activity m_activity) {
        MkLog.d(TAG + " ");
        // Reports are asynchronous and the callback decides whether the loop continues; failures
        // are only logged and the loop keeps ticking.
        MKUsersManager.reportHeatTracking(m_activity, new MKCallback.IMKHeartTrackingCallback() {
            @Override
            public void reportSuccess(int onlinetimeTotal, int isOnline, String msg) {
                MkLog.d(TAG + " 报送心跳成功，isOnline " + isOnline);
                // 状态2：停止心跳并提示用户退出登录
                if (isOnline == 2) {
                    // Stopping before the dialog means no later tick can report again while the
                    // user is being asked to log out. An Activity that has gone meanwhile can no
                    // longer own the dialog.
                    stopBeatLoopTask();
                    if (!m_activity.isFinishing() && !m_activity.isDestroyed()) {
                        onlineTip(m_activity, msg);
                    }
                }
            }

            @Override
            public void managerFail(String errorString) {
                MkLog.d(TAG + " " + errorString);
            }
        });
    }

    private void onlineTip(final Activity m_activity, String msg) {
        // Confirm-only dialog whose button logs out through MkSdkJob; onCancel is left empty.
        CommonTipDialog tipDialog = new CommonTipDialog(m_activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout();
            }

            @Override
            public void onCancel() {
            }
        });
        tipDialog.setTitle("温馨提示");
        tipDialog.setContent(msg);
        tipDialog.setOnlyShowConfirm();
        tipDialog.setConfirmBtnTxt("确定");
        tipDialog.setAutoDismissDialog();
        tipDialog.show();
    }

    private void startBeatTrackingLoop(final Activity m_activity) {
        try {
            // Cancels any running loop first so two Timers never report at once.
            stopBeatLoopTask();
            // The rate is in seconds: a rate of 30 gives periodMillis 30000, used as both the
            // first delay and the repeat period. A rate of 0 starts no loop, and a negative one
            // makes Timer.schedule throw, which the catch below logs.
            int onlineRate = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineRate();//心跳频率
            final int periodMillis = onlineRate * 1000;
            if (onlineRate != 0) {
                beatTrackingTimer = new Timer();
                beatTrackingTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The loop ends with the Activity it reports for, and lets it go.
                        if (m_activity.isFinishing() || m_activity.isDestroyed()) {
                            stopBeatLoopTask();
                            return;
                        }
                        // Online status and the beat-loop flag are read again on each tick, so
                        // changes since the loop started take effect; a tick failing any of the
                        // three checks skips its report but keeps the loop alive.
                        MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();//如果游戏的登录回调中没有Online就不启动心跳
                        boolean heatTrackingState = usersResponse.getOnlineStatus() == 1;
                        boolean beatLoop = UsLocalSaveHelper.getInstance().getBeatLoop() == 1 ? true : false;
                        MkLog.d(TAG + " 当前心跳报送频率为 " + periodMillis);
                        MkLog.d(TAG + " heatTrackingState " + heatTrackingState + ", beatLoop "+ beatLoop);
                        boolean appIsRunningForeground = MkUtil.appIsRunningForeground(m_activity);
                        if (appIsRunningForeground && heatTrackingState && beatLoop) {
                            // TimerTask runs on the Timer's background thread, so the report is
                            // posted to the Activity's UI thread.
                            m_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    beatTracking(m_activity);
                                }
                            });
                        }
                    }
                };

                beatTrackingTimer.schedule(beatTrackingTask, periodMillis, periodMillis);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Can be called repeatedly or from inside the running task, where cancelling lets the current
     * run finish and stops later ones; nulling the field lets the next start create a fresh Timer.
     */
    private void stopBeatLoopTask() {
        try {
            if (beatTrackingTimer != null) {
                MkLog.d(TAG + " stopBeatLoopTask");
                beatTrackingTimer.cancel();
                beatTrackingTimer = null;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

}
