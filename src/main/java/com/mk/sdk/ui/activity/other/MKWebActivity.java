/*
 * Shows a web page inside the SDK with a title bar, a progress bar and a close button. The URL
 * comes from the orderString extra. Links with an http or https scheme load in the WebView, while
 * any other scheme goes to the system as a VIEW intent. The page title is copied to the title bar,
 * and the hardware back key walks the WebView history before leaving the screen.
 */
package com.mk.sdk.ui.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.biz.MKBizUtils;

/**
 * h5界面
 */
public class MKWebActivity extends MKBaseActivity {

    private WebView _webView;
    private ProgressBar _progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_p_wea_view_layout"));

        TextView tvTitle = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_title"));
        ImageButton btnClose = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_close_btn"));
        ImageButton btnBack = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_back_btn"));



        // Starts blank; onReceivedTitle fills it once the page reports a title.
        tvTitle.setText("");

        Intent intent = getIntent();
        String orderString = intent.getStringExtra("orderString");
        int orderType = intent.getIntExtra("orderType",0);
        boolean showback = intent.getBooleanExtra("showback",false);
        String top = intent.getStringExtra("top");

        // The back button is visible only when showback is true and top is non-null and non-empty;
        // every other combination hides it.
        if (showback) {
            if (top != null && !top.isEmpty()) {
                btnBack.setVisibility(View.VISIBLE);
            }else {
                btnBack.setVisibility(View.GONE);
            }
        }else {
            btnBack.setVisibility(View.GONE);
        }

        _webView = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_p_wea_contentview"));
        _progressBar = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_wea_progress"));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // JavaScript, DOM storage and script-opened windows are enabled for the loaded page; the
        // app cache limit is 1024*1024*10 = 10,485,760 bytes.
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setAppCacheMaxSize(1024*1024*10);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that only its value is updated, and this code
                // never shows it again.
                if (newProgress == 100) {
                    _progressBar.setVisibility(View.GONE);

                } else {
                    _progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing the text "data" are not shown, so the title bar keeps its
                // previous text; the check uses view.getTitle() rather than the title argument.
                if (!view.getTitle().contains("data")) {
                    tvTitle.setText(view.getTitle());
                }
                super.onReceivedTitle(view, title);
            }
        };
        _webView.setWebChromeClient(mWebChromeClient);

        _webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MKBizUtils.mkPrivateLogE("url - " + url);
                boolean isShould = false;
                //以http或https开头的则不拦截，否则交给系统处理。如打开支付、浏览器等
                if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://")) {
                    isShould = false;

                } else {
                    toLoadInnerApp(url);
                    isShould = true;
                }

                return isShould;

            }
        });

        // All three orderType branches load orderString the same way.
        if (orderType == 1) {
            _webView.loadUrl(orderString);
        }else if (orderType == 2) {
            _webView.loadUrl(orderString);
        }else {
            _webView.loadUrl(orderString);
        }

    }

    /**
     * NEW_TASK is set on the VIEW intent; if no installed app accepts the URI, startActivity
     * throws and the catch shows a tip instead of crashing.
     */
    private void toLoadInnerApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            //没有安装对应的APP
            MkUtil.showTip(this, "手机没有安装对应的APP，或者APP版本过低");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; with none left, default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && this._webView.canGoBack()) {
            this._webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
