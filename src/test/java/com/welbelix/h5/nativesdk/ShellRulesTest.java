package com.welbelix.h5.nativesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvavel.ttjrdh.Harness;
import com.loopj.android.http.RequestParams;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.utils.MkUtil;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.config.AppConfig;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** The rules start and init rest on: the request sign, a refused permission, a network failure. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    private static String md5(String text) throws Exception {
        // The hex is padded to 32 digits because BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void requestSignFollowsRuleAndWrongKeyIsRefused() throws Exception {
        WebCommonActivity activity = Harness.launchInitialised();
        // Sorted keys, "key=value" joined, API key appended, MD5; the null value is left out.
        Map<String, String> keys = new HashMap<>();
        keys.put("method", "login");
        keys.put("b", "2");
        keys.put("a", "1");
        keys.put("z", null);
        RequestParams params = new MKUsersRequest().getSignWith(keys);
        assertTrue(params.toString(), params.toString().contains("sign=" + md5("a=1b=2method=logindemo-api-key-7f3a9c")));
        // The method is read from such a form wherever it stands in it.
        for (String form : new String[]{"method=login&a=1", "a=1&method=login&b=2", "a=1&method=login"}) {
            assertEquals(form, "login", MkUtil.getPostParamMethodName(form));
        }

        // Init signed with another key than the server's: the server refuses it and the page hears why.
        Field config = AppConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(AppConfig.getInstance())).put("mk_api_key", "wrong-key");
        // The reset clears earlier requests, so lastRequest below sees only this init.
        ApiServerStandIn.reset();
        Harness.bridge(activity).showInit("{}");
        assertEquals("onInitResult(\"1\",\"签名错误\",\"acme\")", Harness.waitForJs(activity, "onInitResult(\"1\""));
        assertNull(ApiServerStandIn.lastRequest("init"));
    }

    /** Storage refused at init: the SDK's tip dialog names it; cancel lets init go on without it. */
    @Test
    public void refusedStoragePermissionTipThenInitGoesOn() throws Exception {
        WebCommonActivity activity = Harness.launch(false);
        Harness.bridge(activity).showInit("{}");
        // The permission request is posted. Run the main looper before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        String tip = ((TextView) root.findViewWithTag("tip_dialog_content_tv")).getText().toString();
        assertTrue(tip, tip.contains("存储空间"));
        // The page hears nothing while the tip is showing.
        assertEquals("", Harness.lastJs(activity));
        root.findViewWithTag("tip_dialog_content_cancel_btn").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("onInitResult(\"0\",\"初始化成功\",\"acme\")", Harness.waitForJs(activity, "onInitResult"));
    }

    /** The server unreachable: MKHttp fails and init's managerFail passes "网络异常" to the page. */
    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        WebCommonActivity activity = Harness.launch(true);
        // The server is restarted in finally, so later tests find it up even if this one fails.
        ApiServerStandIn.stop();
        try {
            Harness.bridge(activity).showInit("{}");
            assertEquals("onInitResult(\"1\",\"网络异常\",\"acme\")", Harness.waitForJs(activity, "onInitResult"));
        } finally {
            ApiServerStandIn.start();
        }
    }
}
