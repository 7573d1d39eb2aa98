package com.jalvavel.ttjrdh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.MkH5NativeBridge;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/** Runs the app as the launcher does, against the server stand-in, and drives its screens. */
public final class Harness {
    /**
     * These classes keep static state across tests in the same JVM; launch clears it.
     */
    private static final String[] SINGLETONS = {
            "com.mk.sdk.MkSDK", "com.mk.sdk.job.MkSdkJob", "com.mk.sdk.db.MkSdkDBHelper",
            "com.mk.sdk.utils.UsLocalSaveHelper", "com.mk.sdk.utils.SdkInitHandler", "com.mk.sdk.utils.SdkPayment",
            "com.mk.sdk.utils.SdkPermissionHandler", "com.mk.sdk.utils.HeatTrackingUtil",
            "com.mk.sdk.ui.views.GameSDKFloatView", "com.mk.sdk.ui.views.MKFloatView",
            "com.mk.sdk.ui.views.LoadingProgressDialog", "com.mk.sdk.utils.ui.MkActivityCollector",
            "com.welbelix.h5.nativesdk.config.BridgeRegistry",
            "com.welbelix.permission.MkPermissionHandler", "com.welbelix.h5.nativesdk.entity.H5GameRoleInfo"};

    private Harness() {
    }

    /** Starts the server afresh, forgets the SDK's singletons of an earlier test, and opens the launcher. */
    public static WebCommonActivity launch(boolean grantStorage) throws Exception {
        ApiServerStandIn.start();
        // Clears server state left by an earlier test.
        ApiServerStandIn.reset();
        // Closed before its fields are cleared below, so it acts on the earlier test's instance.
        com.mk.sdk.utils.HeatTrackingUtil.getInstance().close();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only non-final static object fields are cleared; primitives, strings and maps
                // keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class
                        && field.getType() != java.util.Map.class) {
                    field.setAccessible(true);
                    // Lists become empty rather than null, so static add calls still work.
                    field.set(null, field.getType() == java.util.List.class ? new java.util.ArrayList<>() : null);
                }
            }
        }
        // Phone state is always granted; storage only on request, so tests can cover a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup() drives the activity to resumed, so the WebView and its bridge exist on return.
        return Robolectric.buildActivity(WebCommonActivity.class).setup().get();
    }

    /** The launcher with the SDK initialised through the page's showInit. */
    public static WebCommonActivity launchInitialised() throws Exception {
        WebCommonActivity activity = launch(true);
        bridge(activity).showInit("{}");
        // The closing quote keeps codes like "01" from matching success "0".
        waitForJs(activity, "onInitResult(\"0\"");
        return activity;
    }

    public static WebView webView(Activity activity) {
        return view(activity, "webcommon_content_wv");
    }

    /** The object the launcher registered on its WebView as the page's MkH5NativeBridge. */
    public static MkH5NativeBridge bridge(Activity activity) {
        return (MkH5NativeBridge) shadowOf(webView(activity)).getJavascriptInterface("MkH5NativeBridge");
    }

    public static String lastJs(Activity launcher) {
        String js = shadowOf(webView(launcher)).getLastEvaluatedJavascript();
        // Null before any script has run.
        return js == null ? "" : js;
    }

    /** Waits until the page was last sent a call starting with this text, and gives it. */
    public static String waitForJs(Activity launcher, String prefix) {
        // Only the last script counts, so a call overwritten by a later one is never seen.
        waitFor(() -> lastJs(launcher).startsWith(prefix));
        return lastJs(launcher);
    }

    /** Runs the main looper, with the network's answers arriving on it, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 s of wall time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs tasks already posted, including network answers delivered to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Real time must pass so the HTTP threads can finish and post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What was logged under this tag so far, a line each. */
    public static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    public static int id(String name) {
        // Returns 0 for an unknown name, and view() then fails naming it.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String name) {
        View view = activity.findViewById(id(name));
        assertNotNull(name, view);
        return (T) view;
    }

    public static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** The page opens the login; the player taps one-key register. Gives the main screen. */
    public static Activity guestRegister(WebCommonActivity launcher) {
        bridge(launcher).showLoginView();
        Activity main = next(launcher);
        click(main, "mk_onekeyregister_button");
        return main;
    }

    /** A one-key guest through the tip screen's start, until the page has onLoginResult; gives {name, password}. */
    public static String[] guestLogin(WebCommonActivity launcher) {
        Activity main = guestRegister(launcher);
        // The main screen finishes after registering, and the screen it started last is the tip
        // screen.
        waitFor(main::isFinishing);
        Activity tip = next(main);
        // The first three characters of each text are a label; the value follows them.
        String[] user = {text(tip, "mk_guest_register_account_tv").substring(3),
                text(tip, "mk_guest_register_password_tv").substring(3)};
        click(tip, "mk_guest_register_start_btn");
        waitForJs(launcher, "onLoginResult(\"0\"");
        return user;
    }

    /** The launcher, initialised, with a one-key guest logged in through the SDK's screens. */
    public static WebCommonActivity loggedIn() throws Exception {
        WebCommonActivity launcher = launchInitialised();
        guestLogin(launcher);
        return launcher;
    }

    public static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idles the main looper so work posted by the click runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that this activity started last, as the system would, or null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Each call consumes one started intent, so a second call gives the one before it, or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // Built with the started intent so its extras reach the new screen.
            return (T) Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
