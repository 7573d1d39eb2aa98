/*
 * Exposes the game page's JavaScript calls to native code and hands each one to the channel bridge
 * on the UI thread. The constructor loads AppConfig, builds an MkSdkBridge over the activity and
 * WebView, and registers it with BridgeRegistry. Each @JavascriptInterface method logs its name,
 * then posts a small task object that holds this bridge and any JSON argument. The task reads
 * bridgeImpl and activity only when it runs, and calls the matching BridgeBase method. No method
 * returns a value to JavaScript; results reach the page through the channel bridge's callbacks.
 */
package com.welbelix.h5.nativesdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welbelix.h5.nativesdk.base.BridgeBase;
import com.welbelix.h5.nativesdk.channel.MkSdkBridge;
import com.welbelix.h5.nativesdk.config.AppConfig;
import com.welbelix.h5.nativesdk.config.BridgeRegistry;
import com.welbelix.h5.nativesdk.inf.IMkH5Bridge;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.util.Toaster;

/**
 * WebView调用H5SDK接口及相关逻辑封装
 */
public class MkH5NativeBridge implements IMkH5Bridge {
    private final String version = "1.1.3";
    /**
     * Channel implementation that every posted task calls; it is set once in the constructor.
     */
    BridgeBase bridgeImpl;
    Activity activity;

    /**
     * 构造函数
     * @param activity Activity对象
     * @param webview webview对象
     */
    public MkH5NativeBridge(Activity activity, WebView webview) {
        // A null activity is only logged and construction continues; each later runOnUiThread call
        // then throws a NullPointerException, which the surrounding catch logs.
        if(activity==null){
            Logger.w("h5Bridge, activity is null");
        }
        this.activity = activity;
        // A config load failure shows a toast but does not stop construction, so the channel
        // bridge is still built and registered.
        if (!AppConfig.getInstance().init(this.activity)) {
            String err="初始化config文件失败，请检查文件是否存在或者JSON格式是否正确!!!";
            Toaster.show(this.activity,err);
        }
        this.bridgeImpl = new MkSdkBridge(activity, webview);
        BridgeRegistry.getInstance().register(bridgeImpl);
    }

    /**
     * 获取当前集成的Native SDK接入包版本
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * 用于初始化SDK，无返回参数，成功和失败状态均会回调给JS层
     */
    @Override
    @JavascriptInterface
    public void showInit(final String initParamsJsonStr) {
        Logger.d("showInit");
        // @JavascriptInterface methods run on a WebView background thread, so the work that
        // touches the SDK and activity is posted to the UI thread. The catch covers only the
        // posting step, not failures inside the task once it runs later.
        try {
            this.activity.runOnUiThread(new ShowInitTask(this, initParamsJsonStr));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 用于用户登录，无返回参数，成功和失败状态均会回调给JS层
     */
    @Override
    @JavascriptInterface
    public void showLoginView() {
        Logger.d("showLoginView");
        try {
            this.activity.runOnUiThread(new ShowLoginTask(this));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 用户充值，无返回参数，成功和失败状态会回调给JS层
     *
     * @param orderInfo 充值需要的订单信息
     */
    @Override
    @JavascriptInterface
    public void showIapView(String orderInfo) {
        Logger.d("showIapView");
        Logger.i("showIapView, jsonStr=" + orderInfo);
        try {
            this.activity.runOnUiThread(new ShowIapTask(this, orderInfo));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }

    }

    /**
     * 提交角色数据
     *
     * @param jsonStr 角色数据
     */
    @Override
    @JavascriptInterface
    public void submitRoleData(String jsonStr) {
        Logger.d("submitRoleData");
        try {
            this.activity.runOnUiThread(new SubmitRoleTask(this, jsonStr));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 用于退出登录，无返回参数，成功和失败状态均会回调给JS层
     */
    @Override
    @JavascriptInterface
    public void logout() {
        Logger.d("logout");
        try {
            this.activity.runOnUiThread(new LogoutTask(this));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 用于检查是否提供渠道中心入口
     */
    @Override
    @JavascriptInterface
    public void hasChannelCenter() {
        Logger.d("hasChannelCenter");
        try {
            this.activity.runOnUiThread(new ChannelCenterTask(this));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 用于呼起渠道中心入口
     */
    @Override
    @JavascriptInterface
    public void openChannelCenter() {
        Logger.d("openChannelCenter");
        try {
            this.activity.runOnUiThread(new OpenChannelCenterTask(this));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 游戏自己需要的接口
     */
    @Override
    @JavascriptInterface
    public void extendMethod(String jsonStr) {
        Logger.d("extendMethod");
        try {
            this.activity.runOnUiThread(new ExtendMethodTask(this, jsonStr));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }
}
