package com.welbelix.h5.nativesdk.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 证书出错时交给用户选择继续或取消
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
