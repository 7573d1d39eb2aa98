package com.welbelix.h5.nativesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void initReachesPage() throws Exception {
        ApiServerStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WebCommonActivity activity = Robolectric.buildActivity(WebCommonActivity.class).setup().get();
        WebView webView = activity.findViewById(activity.getResources().getIdentifier("webcommon_content_wv", "id", activity.getPackageName()));
        assertEquals("https://game.example/index.html", shadowOf(webView).getLastLoadedUrl());
        MkH5NativeBridge bridge = (MkH5NativeBridge) shadowOf(webView).getJavascriptInterface("MkH5NativeBridge");
        bridge.showInit("{}");
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith("onInitResult")) break;
            Thread.sleep(50);
        }
        System.out.println("JS: " + shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onInitResult(\"0\""));
    }
}
