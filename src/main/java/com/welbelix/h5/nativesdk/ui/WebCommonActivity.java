/*
 * Hosts the H5 game in a WebView. onCreate inflates the layout, reads the game URL from AppConfig
 * and enables JavaScript. It then registers MkH5NativeBridge under that name for page scripts,
 * attaches the chrome and view clients, and loads the URL. showSslErrorDialog builds the
 * certificate prompt from the two listener classes. The back key routes exit through the channel
 * bridge when one is registered.
 */
package com.welbelix.h5.nativesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welbelix.h5.nativesdk.MkH5NativeBridge;
import com.welbelix.h5.nativesdk.base.BaseActivity;
import com.welbelix.h5.nativesdk.base.BridgeBase;
import com.welbelix.h5.nativesdk.config.AppConfig;
import com.welbelix.h5.nativesdk.config.BridgeRegistry;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.util.Toaster;

@SuppressLint("SetJavaScriptEnabled")
public class WebCommonActivity extends BaseActivity {

	private WebView webView;
	/**
	 * Both clients are built during field initialization with this, before onCreate runs.
	 */
	private WebChromeClient chromeClient = new WebCommonChromeClient(this);
	private String gameUrl;
	LinearLayout progressLayout;
	LinearLayout contentLayout;
	private View rootView;
	Activity activity;
	private WebViewClient webViewClient = new WebCommonViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rootView = getLayoutInflater().inflate(
				getResUtils().getLayoutId("mk_act_wabcommon_layout"), null);
		setContentView(rootView);
		// An empty URL shows a tip, but setup continues; the load is skipped further down.
		gameUrl = AppConfig.getInstance().getString("mk_h5_game_url");
		if (TextUtils.isEmpty(gameUrl)) {
			Toaster.showTip(activity,"h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！");
		}
		webView = rootView.findViewById(getResUtils().getViewId(
				"webcommon_content_wv"));
		progressLayout = rootView.findViewById(getResUtils().getViewId(
				"webcommon_pro_ly"));
		contentLayout = rootView.findViewById(getResUtils().getViewId(
				"webcommon_content_ly"));

		WebSettings webPageSettings = webView.getSettings();

		webView.setVerticalScrollBarEnabled(false);
		webPageSettings.setSupportZoom(false);
		webPageSettings.setSaveFormData(false);
		// JavaScript must be on for the page to reach the bridge registered below.
		webPageSettings.setJavaScriptEnabled(true);
		webPageSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webPageSettings.setBuiltInZoomControls(false);
		webPageSettings.setAppCacheEnabled(true);
		webPageSettings.setAppCachePath(getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath());
		// LOAD_NO_CACHE sends every load to the network even though an app cache path is set.
		webPageSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webPageSettings.setAllowFileAccess(true);
		webPageSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Images load automatically only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		// Registered before loadUrl so scripts on the first page can call it.
		webView.addJavascriptInterface(new MkH5NativeBridge(activity, webView),
				"MkH5NativeBridge");
		webView.setWebChromeClient(chromeClient);

		webView.setWebViewClient(webViewClient);

		Logger.d("WebCommonActivity loadUrl " + gameUrl);
		if (webView != null) {
			if (!TextUtils.isEmpty(gameUrl)) {
				webView.loadUrl(gameUrl);
			}
		}
	}

	/**
	 * 证书出错时询问用户是否信任该证书；未通过校验的证书不被信任，两个按钮都取消加载
	 */
	static void showSslErrorDialog(WebCommonActivity webCommonActivity,
			Activity context, SslErrorHandler handler) {
		// The dialog is built on the context parameter, not on webCommonActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否信任该证书？");
		builder.setPositiveButton("确认", new SslProceedListener(
				webCommonActivity, handler));
		builder.setNegativeButton("取消", new SslCancelListener(
				webCommonActivity, handler));
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed after super.onDestroy.
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first event of a held key, and returning true keeps
		// the default back handling from finishing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			try {
				BridgeBase bridge = BridgeRegistry.getInstance().getChannelBridge();
				// The channel exit is used only when a bridge exists and a game URL is set;
				// otherwise, and on any exception, the local confirm dialog is shown.
				if(bridge!=null&&!TextUtils.isEmpty(gameUrl)) {
					bridge.exit(activity);
				}
				else {
					Toaster.confirmExit(activity);
				}

			} catch (Exception e) {
				Toaster.confirmExit(activity);
				Logger.e("WebCommonActivity, onFinish Exception:");
				Logger.e(e.getMessage(), e);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
