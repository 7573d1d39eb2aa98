/*
 * Tests the login screens end to end, from the page's showLoginView to its onLoginResult. Each
 * test first sets saved state: MKSharedPreferencesUtils flags, accounts saved through
 * MkSdkDBHelper or MKUsersManager, or accounts created on ApiServerStandIn with serverPost. It
 * then opens the screen with showLogin and clicks through the screens Harness.next opens. Checks
 * cover both the requests the server recorded and the callback the page received. The clock-driven
 * parts, the code countdown and the auto-login delay, are moved on with idleFor, while server
 * replies are awaited with Harness.waitFor. showLogin and serverUser are also used by
 * LoginRulesTest.
 */
package com.mk.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.MkSDK;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The login screens, from the page's showLoginView to its onLoginResult. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Start of a successful onLoginResult call, with "0" as its first argument. Tests then look
     * for the user id in the rest.
     */
    private static final String OK = "onLoginResult(\"0\"";

    /** The page calls showLoginView; gives the screen the SDK opened. */
    static <T extends Activity> T showLogin(WebCommonActivity launcher) {
        Harness.bridge(launcher).showLoginView();
        // Idling runs whatever showLoginView posted to the main looper, so the start is queued
        // before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return Harness.next(launcher);
    }

    /** Waits until the screen started another, and opens it. */
    static <T extends Activity> T nextAfterReply(Activity from) {
        // This start follows a server reply handled later on the main thread, so the test waits
        // for it instead of reading at once.
        Harness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Harness.next(from);
    }

    /** Posts a signed form to the server stand-in, as another device would. */
    static void serverPost(String... keysAndValues) throws Exception {
        // Keys and values alternate. sign is computed once every other field is in the form, so it
        // covers all of them.
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        form.put("sign", ApiServerStandIn.sign(form));
        ApiServerStandIn.post(form);
    }

    static void serverUser(String name, String password) throws Exception {
        // userType 1 is an account registration, the same type the register screen sends.
        serverPost("method", "register", "userType", "1", "username", name, "password", password);
    }

    static void idleFor(int seconds) {
        // Moves the main looper's clock on by this many seconds, running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void showLoginViewOpensScreenBySavedState() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        // Flags build on one another. With no flags set the main screen opens; isFirstLogin false
        // gives the login screen; isAutoLogin true as well gives the auto-login screen.
        assertTrue(showLogin(launcher) instanceof MKMainActivity);
        MKSharedPreferencesUtils.setParam(launcher, "isFirstLogin", false);
        assertTrue(showLogin(launcher) instanceof MKLoginActivity);
        MKSharedPreferencesUtils.setParam(launcher, "isAutoLogin", true);
        assertTrue(showLogin(launcher) instanceof MKAutoLoginActivity);
    }

    @Test
    public void oneKeyGuestShowsTipThenStartLogsIn() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        Activity main = showLogin(launcher);
        Harness.click(main, "mk_onekeyregister_button");
        Activity tip = nextAfterReply(main);
        Map<String, String> register = ApiServerStandIn.lastRequest("register");
        // The guest registration sends userType 3. The tip shows the name and password from that
        // same request.
        assertEquals("3", register.get("userType"));
        assertEquals("账号：" + register.get("username"), Harness.text(tip, "mk_guest_register_account_tv"));
        assertEquals("密码：" + register.get("password"), Harness.text(tip, "mk_guest_register_password_tv"));
        // No login result reaches the page until the tip's start button is pressed.
        assertFalse(Harness.lastJs(launcher).startsWith("onLoginResult"));
        Harness.click(tip, "mk_guest_register_start_btn");
        assertTrue(tip.isFinishing());
        assertTrue(Harness.waitForJs(launcher, OK).contains("\"userId\":\"10001\""));
    }

    @Test
    public void accountLoginWithAccountPickedFromSavedList() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        serverUser("alice01", "secret1");
        serverUser("bobby02", "secret2");
        MkSdkDBHelper.getInstance().insertOrUpdate(launcher, "bobby02", "secret2", 1);
        // The pause keeps the two saves apart in time, so alice01 is clearly the later one.
        Thread.sleep(5);
        MkSdkDBHelper.getInstance().insertOrUpdate(launcher, "alice01", "secret1", 1);
        MKSharedPreferencesUtils.setParam(launcher, "isFirstLogin", false);
        Activity login = showLogin(launcher);
        assertEquals("alice01", Harness.text(login, "mk_username_et"));   // the last saved one is filled in
        assertEquals("secret1", Harness.text(login, "mk_password_et"));
        Harness.click(login, "mk_login_popwin_arrow_ly");
        // The popup lists both saved accounts. Picking position 1 fills in bobby02 with its saved
        // password and closes the popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(Harness.id("pop_list"));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("bobby02", Harness.text(login, "mk_username_et"));
        assertEquals("secret2", Harness.text(login, "mk_password_et"));
        // HSPAP is a mobile subtype the login reports as 3G.
        mobileNetwork(TelephonyManager.NETWORK_TYPE_HSPAP);
        Harness.click(login, "mk_green_btn");
        assertTrue(Harness.waitForJs(launcher, OK).contains("\"userId\":\"10002\""));
        assertTrue(login.isFinishing());
        // The login names the device's network by its generation, whether roaming or not.
        assertEquals("3G", ApiServerStandIn.lastRequest("login").get("network"));
        Context context = MkSDK.getInstance().getContext();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        mobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
        // Roaming on an LTE network still gives 4G.
        assertEquals("4G", MKBizUtils.getAPNType(context));
    }

    /** The device's active network: mobile, of this subtype. */
    private static void mobileNetwork(int subtype) {
        Context context = MkSDK.getInstance().getContext();
        // The network is mobile, of the given subtype, available and connected.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void accountRegisterLogsIn() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        MKSharedPreferencesUtils.setParam(launcher, "isFirstLogin", false);
        Activity login = showLogin(launcher);
        // The login screen's register link opens the account register screen. Its success sends
        // userType 1 and closes it.
        Harness.click(login, "mk_register_tv");
        Activity register = Harness.next(login);
        Harness.type(register, "mk_username_et", "carol03");
        Harness.type(register, "mk_password_et", "secret3");
        Harness.click(register, "mk_green_btn");
        assertTrue(Harness.waitForJs(launcher, OK).contains("\"userId\":\"10001\""));
        assertEquals("carol03", ApiServerStandIn.lastRequest("register").get("username"));
        assertEquals("1", ApiServerStandIn.lastRequest("register").get("userType"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void phoneRegisterWithCodeAndCountdown() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        Activity main = showLogin(launcher);
        Harness.click(main, "mk_phoneregister_button");
        Activity phone = Harness.next(main);
        Harness.type(phone, "mk_phone_et", "13800138000");
        Harness.click(phone, "mk_green_btn");
        Activity code = Harness.next(phone);
        TextView getCode = Harness.view(code, "mk_getcode_tv");
        Harness.click(code, "mk_getcode_tv");
        // The countdown text appears only after the code reply is handled, so the test waits for
        // it.
        Harness.waitFor(() -> getCode.getText().toString().equals("60秒后再获取"));
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        assertFalse(getCode.isEnabled());
        // One second on, the text counts down by one. Sixty more seconds end the countdown and
        // enable the button again.
        idleFor(1);
        assertEquals("59秒后再获取", getCode.getText().toString());
        idleFor(60);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // The code the server issued for this number under code type 1.
        Harness.type(code, "mk_code_et", ApiServerStandIn.smsCode("13800138000", 1));
        Harness.type(code, "mk_password_et", "secret4");
        Harness.click(code, "mk_green_btn");
        assertTrue(Harness.waitForJs(launcher, OK).contains("\"userId\":\"10001\""));
        // A phone registration sends userType 2.
        assertEquals("2", ApiServerStandIn.lastRequest("register").get("userType"));
        assertTrue(code.isFinishing());
    }

    @Test
    public void forgotPasswordResetThenLoginWithNewOne() throws Exception {
        String number = "13900139000";
        WebCommonActivity launcher = Harness.launchInitialised();
        // The server issues a type-1 code first, because the register call that follows checks it.
        serverPost("method", "getVerifyCode", "phoneNumber", number, "codeType", "1");
        serverPost("method", "register", "userType", "2", "phoneNumber", number,
                "verifyCode", ApiServerStandIn.smsCode(number, 1), "password", "oldpass1");
        MKSharedPreferencesUtils.setParam(launcher, "isFirstLogin", false);
        Activity login = showLogin(launcher);
        Harness.click(login, "mk_forgetpassword_tv");
        Activity phone = Harness.next(login);
        Harness.type(phone, "mk_phone_et", number);
        Harness.click(phone, "mk_green_btn");
        Activity code = Harness.next(phone);
        Harness.click(code, "mk_getcode_tv");
        // The wait ends once the server holds a type-2 code for this number and the code field is
        // enabled again.
        Harness.waitFor(() -> ApiServerStandIn.smsCode(number, 2) != null && Harness.view(code, "mk_code_et").isEnabled());
        Harness.type(code, "mk_code_et", ApiServerStandIn.smsCode(number, 2));
        Harness.click(code, "mk_green_btn");
        // The reset screen opens only after the server accepts the code.
        Activity reset = nextAfterReply(code);
        Harness.type(reset, "mk_password_et", "newpass1");
        Harness.click(reset, "mk_green_btn");
        // The reset screen closes once its reply is handled, showing the reset-success toast.
        Harness.waitFor(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        login = showLogin(launcher);
        // The account is logged into by the name mk10001, with the new password.
        Harness.type(login, "mk_username_et", "mk10001");
        Harness.type(login, "mk_password_et", "newpass1");
        Harness.click(login, "mk_green_btn");
        assertTrue(Harness.waitForJs(launcher, OK).contains("\"userId\":\"10001\""));
    }

    @Test
    public void autoLoginUsesSavedAccountAndCancelStopsIt() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        serverUser("dave004", "secret4");
        // With this login saved, showLogin opens the auto-login screen.
        MKUsersManager.saveLoginInfo(launcher, "dave004", "secret4");
        Activity auto = showLogin(launcher);
        assertEquals("正在登陆：dave004", Harness.text(auto, "mk_username_tv"));
        // Cancel closes the auto screen and writes isAutoLogin false, read back here with a
        // default of true. It also opens the login screen.
        Harness.click(auto, "mk_logincancel_btn");
        assertTrue(auto.isFinishing());
        assertEquals(false, MKSharedPreferencesUtils.getParam(launcher, "isAutoLogin", true));
        assertTrue(Harness.next(launcher) instanceof MKLoginActivity);
        // Four seconds on the clock pass the auto-login delay. The real-time idling below gives
        // any request sent anyway time to arrive.
        idleFor(4);
        for (int i = 0; i < 25; i++) {   // a login sent now would reach the server within this
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No login request was sent at all, and the page got no result.
        assertNull(ApiServerStandIn.lastRequest("login"));
        assertFalse(Harness.lastJs(launcher).startsWith("onLoginResult"));

        MKSharedPreferencesUtils.setParam(launcher, "isAutoLogin", true);
        Activity auto2 = showLogin(launcher);
        // With the flag back on, three seconds on the clock let auto-login send the saved name,
        // after which the page gets success and the screen closes.
        idleFor(3);
        assertTrue(Harness.waitForJs(launcher, OK).contains("\"userId\":\"10001\""));
        assertEquals("dave004", ApiServerStandIn.lastRequest("login").get("username"));
        assertTrue(auto2.isFinishing());
    }
}
