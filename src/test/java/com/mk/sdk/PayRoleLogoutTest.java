/*
 * Drives the page's bridge through three flows: in-app purchase, role reporting with the online
 * heartbeat, and logout through the user center. Each test starts from a game activity the Harness
 * launched and calls one bridge method. It then checks what ApiServerStandIn recorded through
 * lastRequest, and which JS call reached the page through waitForJs. The purchase test follows the
 * order's row in MKPayManager's saved status list from creation until the paid poll removes it.
 * The heartbeat test sets the app's reported process importance with ownProcess and turns the main
 * looper in real time with runFor, because the beats come from a running timer.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The page pays, reports its role, and logs out through the user center. */
@RunWith(RobolectricTestRunner.class)
public class PayRoleLogoutTest {

    @Test
    public void iapOpensPayPageAndPaidOrderReachesPage() throws Exception {
        // A logged-in user is needed because the createOrder request carries that user's token,
        // which is checked below.
        WebCommonActivity game = Harness.loggedIn();
        Harness.bridge(game).showIapView("{\"productId\":\"p60\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"totalFee\":\"600\","
                + "\"roleId\":\"r1\",\"roleName\":\"阿明\",\"productName\":\"60钻石\",\"cpOrderId\":\"cp-1\"}");
        // The pay page is started only after the createOrder reply is handled, so the test waits
        // until some start is queued before opening it.
        Harness.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity payPage = Harness.next(game);
        assertTrue(payPage instanceof MKWebActivity);
        Map<String, String> sent = ApiServerStandIn.lastRequest("createOrder");
        assertEquals("cp-1", sent.get("orderId"));
        assertEquals("600", sent.get("totalFee"));
        assertEquals(MkSDK.getInstance().getCurrentUser().getToken(), sent.get("token"));
        // The order just made is the first row of the saved status list. Its order id, not
        // cpOrderId, is what the pay page is given.
        MKOrderIdStatusModel row = MKPayManager.getOrderStatusArray().get(0);
        // The page loads MKPAY_URL with the order id as its only query parameter. For an order id
        // X, that is MKPAY_URL?orderId=X.
        assertEquals(MkConstant.MKPAY_URL + "?orderId=" + row.getOrderId(),
                shadowOf((WebView) Harness.view(payPage, "mk_p_wea_contentview")).getLastLoadedUrl());

        // Marks the order paid on the server side, so the next status poll finds it paid.
        assertTrue(ApiServerStandIn.markPaid(row.getOrderId()));
        // A new order is due once its second has passed; then the init's 10 s timer polls it.
        Harness.waitFor(() -> System.currentTimeMillis() / 1000 > row.getTime());
        // Moving the main looper's clock 10 s on lets the polling timer fire. The row is already
        // due because its second has passed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A paid order reaches the page as onIapResult with code "0". Its row then leaves the
        // list, so a later poll will not report it again.
        assertEquals("onIapResult(\"0\",\"支付成功\")", Harness.waitForJs(game, "onIapResult"));
        assertTrue(MKPayManager.getOrderStatusArray().isEmpty());
    }

    /** Runs the main looper for this long in real time, while the heartbeat's timer ticks. */
    private static void runFor(long millis) throws InterruptedException {
        // The heartbeat timer runs in real time and posts its work to the main looper. So each 20
        // ms sleep is followed by an idle that runs what was posted. For 1200 ms that is about 60
        // rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** This app's process, in front or in the background. */
    private static void ownProcess(Activity activity, int importance) {
        // Sets ActivityManager's process list to one entry for this package and pid, so any
        // foreground check reads the importance given here.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), Process.myPid(), null);
        own.importance = importance;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own));
    }

    @Test
    public void startGameRoleIsReportedAndHeartbeatStarts() throws Exception {
        WebCommonActivity game = Harness.launchInitialised();
        // One beat per second keeps the real-time waits below to a few seconds.
        ApiServerStandIn.onlineRate = 1;   // the login answer asks for a beat each second
        Harness.guestLogin(game);
        Harness.bridge(game).submitRoleData("{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\","
                + "\"roleName\":\"阿明\",\"roleLevel\":\"12\",\"uploadRoleAction\":\"3\"}");
        // The role report and the first beat are separate requests, so the wait covers both before
        // either is read.
        Harness.waitFor(() -> ApiServerStandIn.lastRequest("reportRole") != null
                && ApiServerStandIn.lastRequest("onlineHeart") != null);
        Map<String, String> role = ApiServerStandIn.lastRequest("reportRole");
        String token = MkSDK.getInstance().getCurrentUser().getToken();
        // All six fields are joined into one string, so a failing run shows every field at once.
        assertEquals("r1|阿明|s1|一区|12|" + token, role.get("roleId") + "|" + role.get("roleName") + "|" + role.get("serverId")
                + "|" + role.get("serverName") + "|" + role.get("roleLevel") + "|" + role.get("token"));
        assertEquals(token, ApiServerStandIn.lastRequest("onlineHeart").get("token"));

        // The loop beats on while the app is in front, not in the background, and not once the game is gone.
        Map<String, String> beat = ApiServerStandIn.lastRequest("onlineHeart");
        // Waiting for a second beat shows the loop repeats rather than firing once.
        Harness.waitFor(() -> ApiServerStandIn.lastRequest("onlineHeart") != beat);
        ownProcess(game, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The first 1200 ms lets a beat already under way land before the baseline is taken.
        runFor(1200);
        Map<String, String> lastInFront = ApiServerStandIn.lastRequest("onlineHeart");
        runFor(2500);
        // assertSame compares map identity, so any new beat would have replaced the recorded map.
        // At one beat per second, the same map after 2.5 s means the background stopped the beats.
        assertSame(lastInFront, ApiServerStandIn.lastRequest("onlineHeart"));
        ownProcess(game, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // The app is back in front but the game is finished, so this checks that the loop also
        // stops once the game is gone.
        game.finish();
        runFor(2500);
        assertSame(lastInFront, ApiServerStandIn.lastRequest("onlineHeart"));

        // A role sent with an empty level is reported with level 0.
        Harness.bridge(game).submitRoleData("{\"roleId\":\"r2\",\"roleLevel\":\"\",\"uploadRoleAction\":\"3\"}");
        // Waits on roleId r2 because lastRequest keeps the r1 report until the new one arrives.
        Harness.waitFor(() -> "r2".equals(ApiServerStandIn.lastRequest("reportRole").get("roleId")));
        assertEquals("0", ApiServerStandIn.lastRequest("reportRole").get("roleLevel"));
    }

    @Test
    public void userCenterLogoutReachesPage() throws Exception {
        WebCommonActivity game = Harness.loggedIn();
        // The bridge's logout opens the user center instead of logging out at once. The actual
        // logout is the click on its button.
        Harness.bridge(game).logout();
        Activity center = Harness.next(game);
        assertTrue(center instanceof MKUserCenterActivity);
        Harness.click(center, "mk_logoutbutton_rl");
        assertEquals("onLogoutResult(\"0\",\"注销成功\")", Harness.waitForJs(game, "onLogoutResult"));
        assertTrue(center.isFinishing());
        // Logged out, the page's channel center no longer opens.
        Harness.bridge(game).openChannelCenter();
        // A null next start means nothing was opened; the toast carries the not-logged-in message
        // instead.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
    }
}
