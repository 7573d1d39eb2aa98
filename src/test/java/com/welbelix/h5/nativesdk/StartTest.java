package com.welbelix.h5.nativesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.config.AppConfig;
import com.welbelix.h5.nativesdk.config.BridgeRegistry;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The shell: application and launcher, back key, SSL error, and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Sends a back key-down straight to onKeyDown and asserts that the activity reports it handled
     * (true).
     */
    private static void pressBack(WebCommonActivity activity) {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void startLoadsGameWithBridge() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(WebCommonActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg).getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MkSDKApplication);
        // The application read the config and handed its keys to crash reporting.
        assertTrue(Harness.logs("CrashReport(stand-in)"), Harness.logs("CrashReport(stand-in)")
                .contains("init appId=demo-bugly-appkey debug=false channel=demo_channel"));

        WebCommonActivity activity = Harness.launch(true);
        WebView webView = Harness.webView(activity);
        assertEquals("https://game.example/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Both the activity's own bridge and the channel bridge kept in the BridgeRegistry
        // singleton must exist after launch.
        assertNotNull(Harness.bridge(activity));
        assertNotNull(BridgeRegistry.getInstance().getChannelBridge());
        // No toast is expected here, in contrast to the empty-URL tip in the next test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** An empty mk_h5_game_url: the tip, nothing loaded, and back asks to confirm before closing. */
    @Test
    public void emptyGameUrlShowsTipAndConfirmsExit() throws Exception {
        // AppConfig keeps its settings in a private field, so the test swaps it by reflection
        // before launching.
        Field config = AppConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        // Round-tripping through toString gives an independent copy, so the put below changes only
        // the copy; put returns that same object, which then becomes the new config.
        JSONObject empty = new JSONObject(((JSONObject) config.get(AppConfig.getInstance())).toString());
        config.set(AppConfig.getInstance(), empty.put("mk_h5_game_url", ""));
        WebCommonActivity activity = Harness.launch(true);
        assertEquals("h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Harness.webView(activity)).getLastLoadedUrl());

        // With no game loaded, back shows an in-place confirm dialog and starts no MKExitActivity;
        // the back-key test below covers the initialised path, which does start it.
        pressBack(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button's handler posted, so the finish it triggers is
        // visible to the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyOpensExitDialogThatClosesGame() throws Exception {
        WebCommonActivity activity = Harness.launchInitialised();
        pressBack(activity);
        // The first round cancels, which finishes only the exit screen; the second round presses
        // back again and takes the exit button, which finishes both screens.
        MKExitActivity exit = Harness.next(activity);
        assertNotNull(exit);
        Harness.click(exit, "mk_exit_cancel_btn");
        assertTrue(exit.isFinishing());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        exit = Harness.next(activity);
        Harness.click(exit, "mk_exit_btn");
        assertTrue(exit.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sslErrorAsksWhetherToTrust() throws Exception {
        WebCommonActivity activity = Harness.launch(true);
        WebView webView = Harness.webView(activity);
        StringBuilder answers = new StringBuilder();
        // Records each proceed or cancel call in order, so the test can tell which answer every
        // button click produced.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed;");
            }

            @Override
            public void cancel() {
                answers.append("cancel;");
            }
        };
        // Positive then negative: one SSL error is raised per button, each with a null SslError,
        // and each must bring up a fresh dialog.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int button : buttons) {
            shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("是否信任该证书？", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page reaches the native bridge: a certificate that failed its check is refused either way.
        assertEquals("cancel;cancel;", answers.toString());
    }

    @Test
    public void showInitAnswersThroughServer() throws Exception {
        WebCommonActivity activity = Harness.launch(true);
        // The answer comes back as a JavaScript call to onInitResult, which the harness waits for
        // by name.
        Harness.bridge(activity).showInit("{}");
        assertEquals("onInitResult(\"0\",\"初始化成功\",\"acme\")", Harness.waitForJs(activity, "onInitResult"));
        assertEquals("1001", ApiServerStandIn.lastRequest("init").get("gameId"));
    }

    @Test
    public void channelCenterFlagExtendMethodAndVersion() throws Exception {
        WebCommonActivity activity = Harness.launchInitialised();
        MkH5NativeBridge bridge = Harness.bridge(activity);
        bridge.hasChannelCenter();
        bridge.extendMethod("{\"k\":\"v\"}");
        // The test waits for the extendMethod log line before reading the log, so neither assert
        // below runs before that line is written.
        Harness.waitFor(() -> Harness.logs("MkH5NativeSDK").contains("extendMethod, jsonStr="));
        assertTrue(Harness.logs("MkH5NativeSDK").contains("hasChannelCenter, 1\n"));
        assertTrue(Harness.logs("MkH5NativeSDK").contains("extendMethod, jsonStr={\"k\":\"v\"}\n"));
        assertEquals("1.1.3", bridge.getVersion());
    }
}
