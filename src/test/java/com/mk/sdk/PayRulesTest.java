/*
 * Tests the rules payment rests on: polling of saved order rows through SdkPayment.getOrderStatus,
 * and the real-name dialog mkPay shows depending on the saved order auth type. The polling tests
 * seed rows in MKPayManager's saved list with saveRow, run one pass with poll, then read each row
 * back with row. In those tests, a row's count shows how many polls it has had and its time shows
 * when it is next due. Orders made through mkPay are found by product name, because awaitOrder
 * looks them up by that name. recorder collects each order the poll reports as paid and fails the
 * test on any onPayFailed.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules payment rests on: order polling with its backoff and statuses, and the real-name gate at pay. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /**
     * Each model a poll reports as paid, in the order reported. The tests check its size and order
     * ids.
     */
    private final List<MKOrderIdStatusModel> notified = new ArrayList<>();
    private final MkSDK.IMKSDKPayResultCallback recorder = new MkSDK.IMKSDKPayResultCallback() {
        @Override
        public void onPaySuccess(MKOrderIdStatusModel model) {
            notified.add(model);
        }

        @Override
        public void onPayFailed() {
            // No flow in these tests expects a failed payment, so any failure call ends the test.
            fail("onPayFailed");
        }
    };

    /** Pays for a product of this name; gives the real-name dialog the gate showed, or null when it showed none. */
    private static Dialog pay(String product) {
        // The dialog from before the call is kept, so one left over from an earlier step is not
        // taken for a new one. Only a dialog that is new and showing is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        MKOrder order = new MKOrder();
        order.setProductName(product);
        order.setTotalFee(600);
        MkSDK.getInstance().mkPay(order);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest.isShowing() ? latest : null;
    }

    private static List<String> products() {
        List<String> names = new ArrayList<>();
        for (MKOrderIdStatusModel model : MKPayManager.getOrderStatusArray()) {
            names.add(model.getProductName());
        }
        return names;
    }

    /** Waits until the server made the order for this product and the game opened the pay page; gives the order id. */
    private static String awaitOrder(WebCommonActivity game, String product) {
        // The row appears only once the createOrder reply is handled, so the test waits on the
        // product name.
        Harness.waitFor(() -> products().contains(product));
        // getNextStartedActivity consumes the queued start, so each awaitOrder checks the start
        // that belongs to its own order.
        assertEquals(MKWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // products() is built in the status list's order, so the name's index picks that order's
        // row.
        return MKPayManager.getOrderStatusArray().get(products().indexOf(product)).getOrderId();
    }

    /** Pays with the login's auth type (1: no gate). */
    private static String createOrder(WebCommonActivity game) {
        // A null from pay means no dialog showed, as expected with auth type 1.
        assertNull(pay("60钻石"));
        return awaitOrder(game, "60钻石");
    }

    private static MKOrderIdStatusModel row(String orderId) {
        for (MKOrderIdStatusModel model : MKPayManager.getOrderStatusArray()) {
            if (model.getOrderId().equals(orderId)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Later lookups through row(orderId) see the count and time given here. The polling test uses
     * this as its starting point for an order made moments before.
     */
    private static void saveRow(String orderId, int count, long time) {
        MKOrderIdStatusModel model = new MKOrderIdStatusModel();
        model.setOrderId(orderId);
        model.setCount(count);
        model.setTime(time);
        model.setProductName("60钻石");
        model.setTotalFee(600);
        MKPayManager.saveOrderStatus(model);
    }

    /**
     * One polling pass for the current user, reporting paid orders to recorder.
     */
    private void poll() {
        SdkPayment.getInstance().getOrderStatus(MkSDK.getInstance().getCurrentUser(), recorder);
    }

    @Test
    public void unpaidOrderBacksOffAndIsDroppedAfterSevenPolls() throws Exception {
        WebCommonActivity game = Harness.loggedIn();
        String orderId = createOrder(game);
        long now = System.currentTimeMillis() / 1000;
        // 5000 s in the past keeps the row due on every pass. The six pushes add
        // 20+60+120+200+300+400 = 1100 s, so its time stays at or below now - 3900.
        long time = now - 5000;
        saveRow(orderId, 1, time);
        saveRow("MKlater", 1, now + 3600);   // not due yet: left out of every poll
        // The delay each pass adds to an unpaid row's time. For example, pass 1 moves count 1 to 2
        // and time to time + 20; pass 6 moves count 6 to 7 and adds 400.
        int[] pushed = {20, 60, 120, 200, 300, 400};
        for (int i = 0; i < pushed.length; i++) {
            final int count = i + 2;
            poll();
            // Also ends the wait if the row was removed. An early drop then fails on the
            // poll-numbered assertNotNull instead of timing out.
            Harness.waitFor(() -> row(orderId) == null || row(orderId).getCount() == count);
            time += pushed[i];
            assertNotNull("poll " + (i + 1), row(orderId));
            assertEquals(time, row(orderId).getTime());
        }
        // orderIds holds only this id, which shows the row not yet due was left out of the
        // request.
        assertEquals(orderId, ApiServerStandIn.lastRequest("getOrderStatus").get("orderIds"));
        // The seventh pass drops the row, at count 7, instead of pushing it again.
        poll();
        Harness.waitFor(() -> row(orderId) == null);
        assertNotNull("a row not due was polled", row("MKlater"));
        assertEquals(1, row("MKlater").getCount());
        // An unpaid order is never reported as paid, even when it is dropped.
        assertTrue(notified.isEmpty());
    }

    @Test
    public void paidOrderIsDeletedAndNotifiedRemovedOrderOnlyDeleted() throws Exception {
        WebCommonActivity game = Harness.loggedIn();
        String paid = createOrder(game);
        // Sixty seconds in the past makes both rows due on this one pass.
        long past = System.currentTimeMillis() / 1000 - 60;
        saveRow(paid, 3, past);
        saveRow("MKremoved", 2, past);       // unknown to the server: status 3
        assertTrue(ApiServerStandIn.markPaid(paid));
        poll();
        // Both rows leave the list in one pass, but only the paid order reaches recorder.
        Harness.waitFor(() -> MKPayManager.getOrderStatusArray().isEmpty());
        assertEquals(1, notified.size());
        assertEquals(paid, notified.get(0).getOrderId());
    }

    private static void click(Dialog dialog, String name) {
        // Asserting first makes a missing gate fail with a message instead of a
        // NullPointerException.
        assertNotNull("no real-name dialog", dialog);
        dialog.findViewById(Harness.id(name)).performClick();
    }

    @Test
    public void realNameGateAtPayFollowsOrderAuthType() throws Exception {
        WebCommonActivity game = Harness.loggedIn();
        UsLocalSaveHelper saved = UsLocalSaveHelper.getInstance();
        assertFalse(saved.isRealNameState());

        // 3, not verified: giving up the dialog blocks paying.
        saved.setOrderAuthType(3);
        Dialog dialog = pay("blocked");
        // With type 3 and no verification, cancelling closes the dialog and shows the toast. No
        // order for this product is made, as the final list check confirms.
        click(dialog, "real_name_dialog_cancel_btn");
        assertFalse(dialog.isShowing());
        assertEquals("抱歉！请先实名认证后再进行支付！", ShadowToast.getTextOfLatestToast());

        // 2, not verified: giving up still pays.
        saved.setOrderAuthType(2);
        // With type 2, the same cancel still goes on to create the order.
        click(pay("given up"), "real_name_dialog_cancel_btn");
        awaitOrder(game, "given up");

        // 3: verifying in the dialog pays.
        saved.setOrderAuthType(3);
        dialog = pay("verified");
        ((TextView) dialog.findViewById(Harness.id("real_name_dialog_name_et"))).setText("张三");
        ((TextView) dialog.findViewById(Harness.id("real_name_dialog_card_et"))).setText("11010519491231002X");
        click(dialog, "real_name_dialog_certified_btn");
        awaitOrder(game, "verified");
        // The id number reaches verifyIdCard with its last letter in lower case.
        assertEquals("11010519491231002x", ApiServerStandIn.lastRequest("verifyIdCard").get("idNo"));
        // The verified state is saved, so the next pay skips the dialog.
        assertTrue(saved.isRealNameState());

        // Verified: pays straight away, with no dialog.
        assertNull(pay("direct"));
        awaitOrder(game, "direct");
        List<String> paid = products();
        // After sorting, the three paid names are in a fixed order. The product cancelled under
        // type 3 is absent.
        Collections.sort(paid);
        assertEquals(Arrays.asList("direct", "given up", "verified"), paid);
    }
}
