/*
 * Application subclass that starts Bugly crash reporting, but only in the app's main process and
 * only when the config supplies a Bugly app key. onCreate finds the current process name by
 * matching its pid in the running-process list. It then loads AppConfig and builds a Bugly
 * strategy from the channel name, version name and package name. Any exception is logged and
 * startup continues.
 */
package com.welbelix.h5.nativesdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.welbelix.h5.nativesdk.config.AppConfig;
import com.welbelix.h5.nativesdk.util.AppInfo;
import com.welbelix.h5.nativesdk.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.List;

/**
 * 继承Application，目前用于插桩Bugly中，可作提供应用崩溃信息的云服务
 */
public class MkSDKApplication extends Application {
    public MkSDKApplication() {
        super();
    }

    /**
     * 插桩Bugly接口
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            String packageName = getPackageName();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            // Stays null when the process list is null or has no entry for this pid; the equals
            // test below is then false and Bugly is skipped.
            String currentProcName = null;

            if (processInfoList != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfoList.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                    if (appProcess.pid == android.os.Process.myPid() && null != appProcess.processName) {
                        currentProcName = appProcess.processName;
                        break;
                    }
                }
            }

            // Only the process whose name equals the package name is the main one; a secondary
            // process whose name adds a suffix such as ':push' fails this test and skips Bugly.
            if (packageName.equals(currentProcName)) {
                AppConfig.getInstance().init(this);
                String appID = AppConfig.getInstance().getString("mk_bugly_appkey");
                if (TextUtils.isEmpty(appID)) {
                    Logger.i("AppID为空 不进行BuglySDK初始化 ");
                    return;
                }

                if (!TextUtils.isEmpty(appID)) {
                    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                    strategy.setAppChannel(AppConfig.getInstance().getString("mk_channel_name"));
                    strategy.setAppVersion(AppInfo.getVersionName(this));
                    strategy.setAppPackageName(this.getPackageName());
                    CrashReport.initCrashReport(this, appID, false, strategy);
                    Logger.i("BuglySDK 初始化成功 ");
                }
            }

        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }
}
