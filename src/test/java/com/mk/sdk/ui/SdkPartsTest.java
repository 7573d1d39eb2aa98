/*
 * Robolectric tests that drive the SDK's UI parts inside an activity started by Harness and check
 * what they show and how they react to clicks and touches. Each test launches its own activity.
 * Dialogs are found through ShadowDialog.getLatestDialog, and their views are found by tag through
 * UserCenterTest.tagged. The float view test needs an initialised launcher and a guest login
 * before showFloatView attaches anything. The loading dialog test relies on LoadingProgressDialog
 * being a single shared instance, so each show call acts on the dialog the previous call left.
 */
package com.mk.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.ui.views.MKFloatView;
import com.mk.sdk.ui.views.UserInfoScreenHotView;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The SDK's library parts as a game's activity uses them: tip dialog, loading dialog, account info view, float view. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {

    @Test
    public void commonTipDialog() throws Exception {
        Activity game = Harness.launch(true);
        List<String> calls = new ArrayList<>();
        // The callback appends each button press in order, so the last assertion checks that both
        // buttons reached it and that confirm came before cancel.
        CommonTipDialog tip = new CommonTipDialog(game, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        tip.setTitle("温馨提示");
        // The content carries HTML bold tags, but the test expects the shown text to be "余额不足"
        // with the tags gone.
        tip.setContent("余额<b>不足</b>");
        tip.setConfirmBtnTxt("充值");
        tip.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The second constructor argument was false, and here the dialog is expected to be not
        // cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("温馨提示", text(dialog, "tip_dialog_title_tv"));
        assertEquals("余额不足", text(dialog, "tip_dialog_content_tv"));
        assertEquals("充值", text(dialog, "tip_dialog_content_confirm_btn"));
        UserCenterTest.tagged(dialog, "tip_dialog_content_confirm_btn").performClick();
        assertTrue(dialog.isShowing());   // no auto dismiss asked for
        // The cancel button closes the dialog even though auto dismiss was never set.
        UserCenterTest.tagged(dialog, "tip_dialog_content_cancel_btn").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm", "cancel"), calls);

        // This dialog gets a null callback, so the clicks below must work without one.
        CommonTipDialog single = new CommonTipDialog(game, true, null);
        single.setOnlyShowConfirm();
        // With auto dismiss set, the confirm click below closes this dialog, whereas the same
        // click left the first dialog showing.
        single.setAutoDismissDialog();
        single.show();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, UserCenterTest.tagged(second, "tip_dialog_content_cancel_btn").getVisibility());
        UserCenterTest.tagged(second, "tip_dialog_content_confirm_btn").performClick();
        assertFalse(second.isShowing());
    }

    /**
     * Reads the text of the tagged view. It throws ClassCastException if that view is not a
     * TextView, and NullPointerException if no view carries the tag.
     */
    private static String text(Dialog dialog, String tag) {
        return ((TextView) UserCenterTest.tagged(dialog, tag)).getText().toString();
    }

    @Test
    public void loadingProgressDialog() throws Exception {
        Activity game = Harness.launch(true);
        // The dialog comes from one shared instance. Showing again without dismissing replaces the
        // earlier dialog: the first is hidden and a new dialog is created.
        LoadingProgressDialog.getInstance().showProgressDialog(game, "支付中");
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("支付中", shadowOf(first).getMessage().toString());
        // The overload without a message shows the default loading text checked below.
        LoadingProgressDialog.getInstance().showProgressDialog(game);
        ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertEquals("加载中，请稍候....", shadowOf(second).getMessage().toString());
        LoadingProgressDialog.getInstance().disProgressDialog();
        assertFalse(second.isShowing());

        // Once the activity is finishing, showing is expected to create no dialog, so the latest
        // dialog is still the dismissed second one.
        game.finish();
        LoadingProgressDialog.getInstance().showProgressDialog(game, "支付中");
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }

    @Test
    public void userInfoScreenHotView() throws Exception {
        Activity game = Harness.launch(true);
        UserInfoScreenHotView hot = new UserInfoScreenHotView();
        // initView builds the root view, so it has to run before setUserInfo and getRootView.
        hot.initView(game);
        hot.setUserInfo("mkguest01", "abc123");
        View root = hot.getRootView();
        assertEquals("mkguest01", ((TextView) root.findViewById(Harness.id("mk_p_user_screen_name_btn"))).getText().toString());
        TextView password = root.findViewById(Harness.id("mk_p_user_screen_password_btn"));
        // What the button draws, after the theme's text transformation (no capitals: the password must still log in).
        CharSequence drawn = password.getTransformationMethod() == null ? password.getText()
                : password.getTransformationMethod().getTransformation(password.getText(), password);
        assertEquals("abc123", drawn.toString());
    }

    @Test
    public void mkFloatViewShownForUserAndTapOpensCenter() throws Exception {
        WebCommonActivity game = Harness.launchInitialised();
        // Before login, showFloatView is expected to attach nothing.
        MKFloatView.getInstance(game).showFloatView();
        assertNull(MKFloatView.getInstance(game).getParent());   // nobody logged in

        String[] user = Harness.guestLogin(game);
        MKFloatView floatView = MKFloatView.getInstance(game);
        floatView.showFloatView();
        assertTrue(floatView.getParent() != null && floatView.isShown());
        // A down and an up 50 ms apart at the same point (5,5) count as a tap, not a drag. The tap
        // detaches the float view and starts the user center.
        long t = SystemClock.uptimeMillis();
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(floatView.getParent());
        Activity center = Harness.next(game);
        assertTrue(center instanceof MKUserCenterActivity);
        // The center fills in the name after it starts, so waitFor polls until the shown name
        // equals the logged-in name in user[0].
        Harness.waitFor(() -> user[0].equals(Harness.text(center, "mk_username_tv")));
    }
}
