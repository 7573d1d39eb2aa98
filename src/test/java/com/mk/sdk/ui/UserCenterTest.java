/*
 * Robolectric tests that take the SDK through account flows from an initialised launcher: the
 * real-name check at login, user center pages, phone binding, password change, the exit screen,
 * the float button and the offline tip. ApiServerStandIn plays the server. Its static fields
 * (loginAuthType, phoneAuthType, onlineLimit) are set before the step they steer, and its
 * lastRequest and smsCode show what the client sent and which code was issued. Harness.next
 * returns the activity the given one started, while waitFor and waitForJs poll until asynchronous
 * results arrive. The helpers tagged, openCenter and enterCode are shared by several tests, and
 * SdkPartsTest also uses tagged.
 */
package com.mk.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.IDCardValidator;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;

/** Real-name at login, user center, forced phone binding, exit dialog, float button, offline tip. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * This is the one phone number every binding uses. enterCode types it and then reads the code
     * issued for it.
     */
    private static final String PHONE = "13800138000";

    /**
     * Looks a view up by tag through the dialog window's decor view. It returns null if no view
     * has the tag.
     */
    static View tagged(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The page's openChannelCenter, until the center shows the name from getUserInfo. */
    static Activity openCenter(WebCommonActivity launcher, String name) {
        // Calls openChannelCenter on the bridge, as the web page would.
        Harness.bridge(launcher).openChannelCenter();
        Activity center = Harness.next(launcher);
        assertTrue(center instanceof MKUserCenterActivity);
        // The name only shows once the user info reply is in, so this polls until it matches
        // before handing the center back.
        Harness.waitFor(() -> name.equals(Harness.text(center, "mk_username_tv")));
        return center;
    }

    /**
     * Sends a BACK key-down straight to onKeyDown and returns whether the activity consumed it. A
     * true result shows the screen handled the key itself.
     */
    private static boolean back(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Types a phone on the phone screen, asks for the code and enters the one the SMS gateway sent. */
    private static Activity enterCode(Activity phoneScreen, int serverCodeType) {
        Harness.type(phoneScreen, "mk_phone_et", PHONE);
        Harness.click(phoneScreen, "mk_green_btn");
        Activity code = Harness.next(phoneScreen);
        Harness.click(code, "mk_getcode_tv");
        Harness.waitFor(() -> ApiServerStandIn.smsCode(PHONE, serverCodeType) != null);
        Harness.type(code, "mk_code_et", ApiServerStandIn.smsCode(PHONE, serverCodeType));
        // The code screen is returned so callers can wait for it to finish or press back on it.
        Harness.click(code, "mk_green_btn");
        return code;
    }

    @Test
    public void realNameDialogAtLogin() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        // With loginAuthType set to 2, the test expects a real-name dialog to appear after guest
        // registration.
        ApiServerStandIn.loginAuthType = 2;
        Activity main = Harness.guestRegister(launcher);
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(Harness.id("real_name_dialog_name_et"))).setText("张三");
        TextView card = dialog.findViewById(Harness.id("real_name_dialog_card_et"));
        // The check character in this number is wrong. The client rejects it locally with a toast:
        // no verifyIdCard request is sent, and the dialog stays open.
        card.setText("110105194912310021");
        dialog.findViewById(Harness.id("real_name_dialog_certified_btn")).performClick();
        assertEquals("请填写有效的身份证号码！", ShadowToast.getTextOfLatestToast());
        assertNull(ApiServerStandIn.lastRequest("verifyIdCard"));
        assertTrue(dialog.isShowing());

        // This is the same number with check character X. The request later carries it as a
        // lower-case x.
        card.setText("11010519491231002X");
        dialog.findViewById(Harness.id("real_name_dialog_certified_btn")).performClick();
        Harness.waitFor(main::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals("11010519491231002x", ApiServerStandIn.lastRequest("verifyIdCard").get("idNo"));
        // After verification, the start button on the next screen completes the login, and the
        // page gets onLoginResult with code "0".
        Harness.click(Harness.next(main), "mk_guest_register_start_btn");
        Harness.waitForJs(launcher, "onLoginResult(\"0\"");
    }

    @Test
    public void idCardRule() {
        // A lower-case x is accepted as the check character.
        assertTrue(IDCardValidator.IDCardValidate("11010519491231002x"));
        assertTrue(IDCardValidator.IDCardValidate("440301200002291237"));   // 29 Feb of a leap year
        assertFalse(IDCardValidator.IDCardValidate("110105194902310026"));  // 31 Feb, right check character
        assertFalse(IDCardValidator.IDCardValidate("440301199902291237"));  // 29 Feb, no leap year
        assertFalse(IDCardValidator.IDCardValidate("110105194913010029"));  // month 13
        assertFalse(IDCardValidator.IDCardValidate("110105294912310028"));  // born in 2949
        assertFalse(IDCardValidator.IDCardValidate("110105194912310021"));  // wrong check character
        assertFalse(IDCardValidator.IDCardValidate("11010519491231002"));   // 17 characters
    }

    @Test
    public void userCenterShowsUserAndServiceInfo() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        String[] user = Harness.guestLogin(launcher);
        Activity center = openCenter(launcher, user[0]);
        // The phone row is hidden for a guest who has no phone bound.
        assertEquals(View.GONE, Harness.view(center, "mk_phone_ll").getVisibility());
        Harness.click(center, "mk_servicebutton_rl");
        Activity service = Harness.next(center);
        assertEquals("400-800-1234", Harness.text(service, "mk_sdk_servicephone_tv"));
        assertEquals("123456789", Harness.text(service, "mk_sdk_serviceqq_tv"));
        assertEquals("987654321", Harness.text(service, "mk_sdk_palyergroupqq_tv"));
    }

    @Test
    public void userCenterBindsPhone() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        String[] user = Harness.guestLogin(launcher);
        Activity center = openCenter(launcher, user[0]);
        Harness.click(center, "mk_bindphonebutton_rl");
        // Binding from the user center uses code type 3, which is the type the SMS code is read
        // under.
        Activity code = enterCode(Harness.next(center), 3);
        Harness.waitFor(code::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Reopening the center loads the user info again, so the newly bound phone number appears.
        Activity again = openCenter(launcher, user[0]);
        Harness.waitFor(() -> PHONE.equals(Harness.text(again, "mk_phone_tv")));
        assertEquals(View.VISIBLE, Harness.view(again, "mk_phone_ll").getVisibility());
        Harness.click(again, "mk_bindphonebutton_rl");
        // For an account that already has a phone, the bind row only shows a toast and starts no
        // screen.
        assertEquals("已绑定手机", ShadowToast.getTextOfLatestToast());
        assertNull(Harness.next(again));
    }

    @Test
    public void userCenterUpdatesPassword() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        String[] user = Harness.guestLogin(launcher);
        Activity center = openCenter(launcher, user[0]);
        Harness.click(center, "mk_updatepasswordbutton_rl");
        Activity update = Harness.next(center);
        // A wrong old password is refused with a toast, and the update screen stays open.
        Harness.type(update, "mk_oldpassword_et", "wrong0");
        Harness.type(update, "mk_newpassword_et", "newpass1");
        Harness.type(update, "mk_copypassword_et", "newpass1");
        Harness.click(update, "mk_green_btn");
        Harness.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());

        // Only the old password is retyped, because the new and confirm fields still hold
        // "newpass1".
        Harness.type(update, "mk_oldpassword_et", user[1]);
        Harness.click(update, "mk_green_btn");
        Harness.waitFor(update::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The change is checked on the server itself with a direct login request, signed by
        // ApiServerStandIn.sign, that uses the new password. A reply containing errorCode 0 counts
        // as success.
        Map<String, String> login = new HashMap<>();
        login.put("method", "login");
        login.put("username", user[0]);
        login.put("password", "newpass1");
        login.put("sign", ApiServerStandIn.sign(login));
        assertTrue(ApiServerStandIn.post(login).contains("\"errorCode\":0"));
    }

    @Test
    public void guestMustBindPhone() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        // With phoneAuthType set to 1, a guest has to bind a phone before the login result reaches
        // the page.
        ApiServerStandIn.phoneAuthType = 1;
        Activity main = Harness.guestRegister(launcher);
        Harness.waitFor(main::isFinishing);
        Activity phoneScreen = Harness.next(main);
        // The forced binding screen is started with CodeType 4, yet the SMS code below is read
        // under type 3.
        assertEquals(4, phoneScreen.getIntent().getIntExtra("CodeType", 0));
        // Both the back key and the title back button are refused while binding is required. The
        // screen stays open, and no onLoginResult has been sent yet.
        assertTrue(back(phoneScreen));
        Harness.click(phoneScreen, "mk_title_back_ly");
        assertEquals("请先进行手机号码绑定！", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneScreen.isFinishing());
        assertFalse(Harness.lastJs(launcher).startsWith("onLoginResult"));

        Activity code = enterCode(phoneScreen, 3);
        // Back on the code screen after binding is consumed, and only then does the login result
        // reach the page.
        assertTrue(back(code));
        Harness.waitForJs(launcher, "onLoginResult(\"0\"");
        assertEquals(PHONE, ApiServerStandIn.lastRequest("bindPhoneVerifyCode").get("phoneNumber"));
        assertTrue(code.isFinishing());
    }

    @Test
    public void exitDialogCancelKeepsGameExitClosesIt() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        // Back on the game is consumed and opens MKExitActivity instead of closing the game.
        assertTrue(back(launcher));
        Activity exit = Harness.next(launcher);
        assertTrue(exit instanceof MKExitActivity);
        Harness.click(exit, "mk_exit_cancel_btn");
        assertTrue(exit.isFinishing());
        assertFalse(launcher.isFinishing());

        // The return value is ignored here; the point is only to open a second exit screen.
        back(launcher);
        Activity exit2 = Harness.next(launcher);
        Harness.click(exit2, "mk_exit_btn");
        assertTrue(exit2.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    /**
     * A down and an up at the same point (10,10), 50 ms apart, make a tap and not a drag.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void floatButtonOpensUserCenter() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        View floatButton = null;
        // The float button lives in a window of its own, so every view the shadow window manager
        // holds is searched, and the first one with the tag is kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(launcher.getWindowManager())).getViews()) {
            floatButton = floatButton != null ? floatButton : v.findViewWithTag("float_ib");
        }
        assertNotNull(floatButton);
        assertTrue(floatButton.isShown());
        tap(floatButton);
        // Before login, tapping shows a toast and starts no activity.
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        assertNull(Harness.next(launcher));

        String[] user = Harness.guestLogin(launcher);
        tap(floatButton);
        Activity center = Harness.next(launcher);
        assertTrue(center instanceof MKUserCenterActivity);
        Harness.waitFor(() -> user[0].equals(Harness.text(center, "mk_username_tv")));

        // Shown on the right, the button stands wholly on screen against the edge.
        GameSDKFloatView.getInstance().showGameSDKFloatView(1, 0.5, true);
        // The button's parent carries the window's layout params. When docked right, x should
        // equal the display width minus the window width: with a width of 480 and 60, x is 420.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ((View) floatButton.getParent()).getLayoutParams();
        assertEquals(launcher.getWindowManager().getDefaultDisplay().getWidth() - at.width, at.x);
    }

    @Test
    public void offlineTipLogsOut() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        Harness.guestLogin(launcher);
        ApiServerStandIn.onlineLimit = 0;
        // The role report (uploadRoleAction "3") triggers the online check whose answer brings up
        // the tip.
        Harness.bridge(launcher).submitRoleData("{\"uploadRoleAction\":\"3\",\"serverId\":\"1\",\"serverName\":\"s1\","
                + "\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"5\"}");
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("您未实名认证，今日游戏时间已用完，请下线休息",
                ((TextView) tagged(tip, "tip_dialog_content_tv")).getText().toString());
        // The tip offers only confirm, so the player cannot dismiss it and keep playing.
        assertEquals(View.GONE, tagged(tip, "tip_dialog_content_cancel_btn").getVisibility());
        // Nothing is logged out until the player confirms.
        assertFalse(Harness.lastJs(launcher).startsWith("onLogoutResult"));
        tagged(tip, "tip_dialog_content_confirm_btn").performClick();
        assertEquals("onLogoutResult(\"0\",\"注销成功\")", Harness.waitForJs(launcher, "onLogoutResult"));
        assertFalse(tip.isShowing());
    }

    /** The game finished before the server's offline answer came: no tip is put on it. */
    @Test
    public void offlineAnswerAfterGameFinishedShowsNoTip() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        Harness.guestLogin(launcher);
        ApiServerStandIn.onlineLimit = 0;
        Harness.bridge(launcher).submitRoleData("{\"uploadRoleAction\":\"3\",\"roleId\":\"r1\",\"roleLevel\":\"5\"}");
        // The game finishes before the server's answer can arrive.
        launcher.finish();
        // Waits for the SDK log line that shows the online answer was handled, then checks that no
        // dialog is showing.
        Harness.waitFor(() -> Harness.logs("mike.platform.sdk").contains("isOnline 2"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
