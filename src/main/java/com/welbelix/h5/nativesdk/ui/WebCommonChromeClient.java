/*
 * Watches the page's load progress and swaps the activity's progress layout for its content layout
 * when loading completes.
 */
package com.welbelix.h5.nativesdk.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面加载完成后隐藏进度布局，显示内容布局
 */
final class WebCommonChromeClient extends WebChromeClient {
    final WebCommonActivity activity;

    WebCommonChromeClient(WebCommonActivity webCommonActivity) {
        activity = webCommonActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only exactly 100 triggers the swap, and nothing here shows the progress layout again on
        // later loads.
        if (newProgress == 100) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
