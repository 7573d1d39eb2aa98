/*
 * Base for channel bridges: every lifecycle hook is an empty default, submitRoleData only logs,
 * and the four result callbacks become JavaScript calls on the page. Subclasses assign activity
 * and webView, then report results; callJs encodes these as JSON and runs them on the UI thread.
 */
package com.welbelix.h5.nativesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.entity.H5LoginAccount;
import com.welbelix.h5.nativesdk.inf.IMkH5ChannelSDK;
import com.welbelix.h5.nativesdk.util.Logger;

/**
 * 渠道桥接的基类：生命周期默认不处理，结果回调通过WebView调用页面上同名的JS函数
 */
public abstract class BridgeBase implements IMkH5ChannelSDK {
    /**
     * callJs uses both fields without checks, so a subclass must assign them before any result
     * callback fires.
     */
    protected Activity activity;
    protected WebView webView;
    private final Gson gson = new Gson();

    /**
     * 渠道中心标记，"1"表示有渠道中心（SDK的用户中心）
     */
    public String getChannelCenterFlag() {
        // Default answer to whether a channel center exists; a subclass overrides it to answer
        // otherwise.
        return "1";
    }

    @Override
    public void submitRoleData(Activity activity, H5GameRoleInfo roleInfo) {
        Logger.i("submitRoleData, " + roleInfo);
    }

    @Override
    public void onInitResult(String resultCode, String resultMsg, String userinfo) {
        callJs("onInitResult", resultCode, resultMsg, userinfo);
    }

    @Override
    public void onLoginResult(String resultCode, String resultMsg, H5LoginAccount loginInfo) {
        callJs("onLoginResult", resultCode, resultMsg, loginInfo);
    }

    @Override
    public void onLogoutResult(String resultCode, String resultMsg) {
        callJs("onLogoutResult", resultCode, resultMsg);
    }

    @Override
    public void onIapResult(String resultCode, String resultMsg) {
        callJs("onIapResult", resultCode, resultMsg);
    }

    /**
     * 在UI线程执行 function(arg1,arg2,...)，参数按JSON编码
     */
    private void callJs(String function, Object... args) {
        // Builds the call text: callJs("onLogoutResult", "0", "ok") gives
        // onLogoutResult("0","ok"), and an H5LoginAccount argument becomes a JSON object of its
        // fields.
        StringBuilder sb = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            // Gson quotes and escapes each string, so quotes inside a message stay inside its
            // literal; a null argument becomes null.
            sb.append(i > 0 ? "," : "").append(gson.toJson(args[i]));
        }
        final String script = sb.append(')').toString();
        Logger.d("callJs " + script);
        // WebView methods must be called on the UI thread, and posting the call there lets a
        // result be reported from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null callback discards whatever the script returns.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
