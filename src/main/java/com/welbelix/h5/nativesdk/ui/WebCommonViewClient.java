/*
 * Hands every certificate error on the page to WebCommonActivity.showSslErrorDialog, along with
 * the handler. super is not called, so the default cancel is skipped here and the outcome rests
 * with that method.
 */
package com.welbelix.h5.nativesdk.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 证书出错时提示用户；页面能调用原生接口，所以无论用户选哪个按钮都取消加载
 */
final class WebCommonViewClient extends WebViewClient {
    final WebCommonActivity activity;

    WebCommonViewClient(WebCommonActivity webCommonActivity) {
        activity = webCommonActivity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        WebCommonActivity.showSslErrorDialog(activity, activity, handler);
    }
}
