package com.mk.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalvavel.ttjrdh.Harness;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (README): Robolectric stands in for the Android host. It starts the game's API server stand-in, then the
 * app as a device would (MkSDKApplication, then the launcher WebCommonActivity), does what the page does on load (calls
 * showInit on the bridge object registered on the WebView), grants the storage permission when the app asks, as a user
 * would, runs the main looper until the answer, and prints what the page was sent and which screen is on top.
 */
public final class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getMessage());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            WebCommonActivity launcher = Harness.launch(false);
            System.out.println("game page: " + shadowOf(Harness.webView(launcher)).getLastLoadedUrl());
            Harness.bridge(launcher).showInit("{}");
            Harness.waitFor(() -> shadowOf(launcher).getLastRequestedPermission() != null
                    || !Harness.lastJs(launcher).isEmpty());
            ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
            if (request != null) {
                System.out.println("the app asks for " + String.join(", ", request.requestedPermissions) + ": granted");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            System.out.println("page was sent: " + Harness.waitForJs(launcher, "onInitResult"));
            String top = launcher.getClass().getName();
            for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                top = next.getComponent() != null ? next.getComponent().getClassName() : top;
            }
            System.out.println("screen on top: " + top);
            System.out.println("a request with a wrong sign: " + ApiServerStandIn.post(
                    java.util.Map.of("method", "init", "gameId", "1001", "sign", "0123456789abcdef")));
        }
    }
}
