// Stand-in for the Bugly crash reporting SDK (com.tencent.bugly.crashreport.CrashReport), which no registry
// serves: it only logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i("CrashReport(stand-in)", "init appId=" + appId + " debug=" + isDebug + " channel="
                + strategy.appChannel + " version=" + strategy.appVersion + " package=" + strategy.appPackageName);
    }
}
