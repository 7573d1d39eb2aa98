/*
 * Checks login-screen rules on screens built directly through open(). It covers when the green
 * button enables as fields are typed, how the phone and code screens change with CodeType, what a
 * refused login leaves on screen, and how MkSdkDBHelper stores passwords. The button checks type
 * through Harness and read mk_green_btn's enabled state after each step. The routing test walks
 * each CodeType from the phone screen to the code screen and back. Along the way it compares what
 * ApiServerStandIn recorded for the code request and the submit. The storage test reads the SQLite
 * file directly to see what is stored, then reads back through the helper. It repeats this with
 * external storage mounted to check the shared copy.
 */
package com.mk.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvavel.ttjrdh.Harness;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKResetPasswordActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.standin.ApiServerStandIn;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The rules login rests on: button length rules, phone-screen routing, server refusals, saved passwords. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * setup() takes the screen through create, start and resume, so its views and text watchers
     * exist before typing. The extras are the ones the screens read, with their keys as written.
     */
    private static Activity open(Class<? extends Activity> screen, int codeType, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CodeType", codeType).putExtra("phone", phone).putExtra("RegisterType ", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types each (view name, text) pair in turn; tells whether the green button is then enabled. */
    private static boolean enabledAfter(Activity activity, String... namesAndTexts) {
        // Arguments come in (view name, text) pairs, so an odd count would index past the end of
        // the array.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            Harness.type(activity, namesAndTexts[i], namesAndTexts[i + 1]);
        }
        // Only the state after the last text is read; earlier steps are not checked here.
        return Harness.view(activity, "mk_green_btn").isEnabled();
    }

    /** Presses and releases back; tells whether the screen then closes. */
    private static boolean backLeaves(Activity activity) {
        // Sends both the down and the up event, so back is delivered whichever of the two the
        // screen handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // isFinishing is true once the screen has called finish.
        return activity.isFinishing();
    }

    /** Both fields' watchers, each at 5 and 6 characters of either field. */
    private static void needSixEach(Activity a, String first, String second) {
        String at = a.getClass().getSimpleName();
        // Trace: first field at 6 and second at 5 leaves it off. Changing the first to another
        // 6-character value keeps it off, so the first field's watcher also checks the second.
        // Setting the second to 6 turns it on. Dropping the first to 5 turns it off. Changing the
        // second to another 6-character value leaves it off, so the second field's watcher also
        // checks the first.
        assertFalse(at, enabledAfter(a, first, "abcdef", second, "12345"));
        assertFalse(at, enabledAfter(a, first, "abcdeg"));
        assertTrue(at, enabledAfter(a, second, "123456"));
        assertFalse(at, enabledAfter(a, first, "abcde"));
        assertFalse(at, enabledAfter(a, second, "654321"));
    }

    @Test
    public void buttonsWaitForSixCharactersAndElevenDigitPhone() throws Exception {
        Harness.launch(true);
        // The account and register screens both need six characters in name and password.
        needSixEach(open(MKLoginActivity.class, 0, null), "mk_username_et", "mk_password_et");
        needSixEach(open(MKRegisterActivity.class, 0, null), "mk_username_et", "mk_password_et");
        // With CodeType 1 the code screen asks for a password, so code and password each need six.
        needSixEach(open(MKCodeLoginActivity.class, 1, "13800138000"), "mk_code_et", "mk_password_et");
        Activity find = open(MKCodeLoginActivity.class, 2, "13800138000");   // no password asked
        assertFalse(enabledAfter(find, "mk_code_et", "12345"));
        assertTrue(enabledAfter(find, "mk_code_et", "123456"));
        // The reset screen has a single field, so six characters in the password are enough.
        Activity reset = open(MKResetPasswordActivity.class, 2, "13800138000");
        assertFalse(enabledAfter(reset, "mk_password_et", "12345"));
        assertTrue(enabledAfter(reset, "mk_password_et", "123456"));
        Activity phone = open(MKPhoneLoginActivity.class, 1, null);
        // Ten digits leave the button off and eleven turn it on.
        assertFalse(enabledAfter(phone, "mk_phone_et", "1380013800"));
        assertTrue(enabledAfter(phone, "mk_phone_et", "13800138000"));
    }

    @Test
    public void phoneScreensRouteByCodeType() throws Exception {
        Harness.launchInitialised();
        // Each array is indexed by CodeType - 1. Types 3 and 4 share a title, button text and
        // request. The null in backTo for type 4 means back is refused there.
        String[] titles = {"即将登陆到手机号：", "即将找回用户：", "即将绑定到手机号：", "即将绑定到手机号："};
        String[] buttons = {"注册", "验证", "绑定", "绑定"};
        String[] requests = {"register", "resetPasswordVerifyCode", "bindPhoneVerifyCode", "bindPhoneVerifyCode"};
        Class<?>[] backTo = {MKMainActivity.class, MKLoginActivity.class, MKUserCenterActivity.class, null};
        String number = "13800138000";
        for (int type = 1; type <= 4; type++) {
            String at = "CodeType " + type;
            // Each round starts from a new phone screen, so no state carries over from the
            // previous type.
            Activity phone = open(MKPhoneLoginActivity.class, type, null);
            Harness.type(phone, "mk_phone_et", number);
            Harness.click(phone, "mk_green_btn");
            Activity code = Harness.next(phone);
            assertEquals(at, titles[type - 1] + number, ((TextView) Harness.view(code, "mk_phoneDesc_tv")).getText().toString());
            assertEquals(at, buttons[type - 1], ((TextView) Harness.view(code, "mk_green_btn")).getText().toString());
            // Only CodeType 1 shows the password row.
            assertEquals(at, type == 1 ? View.VISIBLE : View.GONE, Harness.view(code, "mk_password_ll").getVisibility());

            // The map from before the click is kept, so the wait can tell a new request by
            // identity.
            Map<String, String> before = ApiServerStandIn.lastRequest("getVerifyCode");
            Harness.click(code, "mk_getcode_tv");
            // The wait ends only once a new getVerifyCode is recorded and mk_code_et is enabled
            // again.
            Harness.waitFor(() -> ApiServerStandIn.lastRequest("getVerifyCode") != before
                    && Harness.view(code, "mk_code_et").isEnabled());
            // The codeType sent is min(type, 3): 1, 2, 3 and 3. So type 4 asks for the same code
            // type as 3.
            assertEquals(at, String.valueOf(Math.min(type, 3)), ApiServerStandIn.lastRequest("getVerifyCode").get("codeType"));

            String method = requests[type - 1];
            Map<String, String> sent = ApiServerStandIn.lastRequest(method);
            // A made-up code plus a password. The password field is typed even where it is hidden.
            Harness.type(code, "mk_code_et", "000000");
            Harness.type(code, "mk_password_et", "secret1");
            Harness.click(code, "mk_green_btn");
            Harness.waitFor(() -> ApiServerStandIn.lastRequest(method) != sent && Harness.view(code, "mk_code_et").isEnabled());
            assertEquals(at, number, ApiServerStandIn.lastRequest(method).get("phoneNumber"));
            assertFalse(at, code.isFinishing());   // the server refused the made-up code

            assertEquals(at, type != 4, backLeaves(code));   // only the guest's forced binding keeps back
            // The title's back control on the code screen reopens the phone screen with the same
            // CodeType.
            Harness.click(code, "mk_title_back_ly");
            Activity phoneAgain = Harness.next(code);
            assertEquals(at, type, phoneAgain.getIntent().getIntExtra("CodeType", 0));
            assertEquals(at, type != 4, backLeaves(phoneAgain));
            Harness.click(phoneAgain, "mk_title_back_ly");
            Intent back = shadowOf(phoneAgain).getNextStartedActivity();
            // For type 4 nothing is started, the phone screen stays open, and a toast asks for the
            // binding first.
            if (backTo[type - 1] == null) {
                assertNull(at, back);
                assertFalse(at, phoneAgain.isFinishing());
                assertEquals("请先进行手机号码绑定！", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(at, backTo[type - 1].getName(), back.getComponent().getClassName());
            }
        }
    }

    @Test
    public void wrongPasswordShowsServerMessageAndScreenStays() throws Exception {
        WebCommonActivity launcher = Harness.launchInitialised();
        // Creates alice01 on the server with a different password from the one typed below.
        LoginScreensTest.serverUser("alice01", "secret1");
        // With isFirstLogin false, showLogin opens the account login screen.
        MKSharedPreferencesUtils.setParam(launcher, "isFirstLogin", false);
        Activity login = LoginScreensTest.showLogin(launcher);
        Harness.type(login, "mk_username_et", "alice01");
        Harness.type(login, "mk_password_et", "secret9");
        Harness.click(login, "mk_green_btn");
        // The wait ends once the green button is enabled again.
        Harness.waitFor(() -> Harness.view(login, "mk_green_btn").isEnabled());
        // The toast shows the server's refusal text, the screen stays, the page gets no
        // onLoginResult, and the typed name is kept.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(Harness.lastJs(launcher).startsWith("onLoginResult"));
        assertEquals("alice01", ((TextView) Harness.view(login, "mk_username_et")).getText().toString());
    }

    @Test
    public void savedPasswordsStoredEncryptedAndReadBackPlain() throws Exception {
        WebCommonActivity launcher = Harness.launch(true);
        MkSdkDBHelper db = MkSdkDBHelper.getInstance();
        // Mixes non-ASCII characters with a longer length, so the stored form is checked on more
        // than a short ASCII password.
        String longPassword = "密码pässwörd-longer-than-one-block";
        // Three saves for two accounts; the third replaces alice01's password.
        db.insertOrUpdate(launcher, "alice01", "secret1", 1);
        db.insertOrUpdate(launcher, "guest99", longPassword, 3);
        db.insertOrUpdate(launcher, "alice01", "changed2", 1);

        Map<String, String> stored = new HashMap<>();
        // Reading the file read-only, outside the helper, shows the column exactly as written.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(launcher.getDatabasePath("mk_sdk_user.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = raw.rawQuery("SELECT account, game_pwd FROM mk_id_game", null)) {
            while (c.moveToNext()) {
                stored.put(c.getString(0), c.getString(1));
            }
        }
        raw.close();
        // The second save of alice01 left two rows, not three.
        assertEquals(2, stored.size());   // the second save of alice01 updated its row
        // Every stored value is checked against every plain password, so no row holds any of them
        // in the clear, and none is empty.
        for (String plain : new String[]{"secret1", "changed2", longPassword}) {
            for (String cipher : stored.values()) {
                assertFalse(cipher.isEmpty());
                assertFalse(cipher.contains(plain));
            }
        }
        // Different passwords give different stored values.
        assertNotEquals(stored.get("alice01"), stored.get("guest99"));

        Map<String, MkSdkLocalAccountInfo> read = new HashMap<>();
        // Reading through the helper gives the plain passwords back: the latest for alice01 and
        // the long one intact, each with its login type.
        for (MkSdkLocalAccountInfo info : db.getAllDBAccountInfos(launcher)) {
            read.put(info.getAccount(), info);
        }
        assertEquals(2, read.size());
        assertEquals("changed2", read.get("alice01").getPassword());
        assertEquals(1, read.get("alice01").getLoginType());
        assertEquals(longPassword, read.get("guest99").getPassword());
        assertEquals(3, read.get("guest99").getLoginType());

        // The file shared on external storage gets the accounts but no password, and attaching it
        // again leaves the app's own passwords as they are.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db.initDB(launcher);
        // A save after mounting gives the shared file a write to check.
        db.insertOrUpdate(launcher, "alice01", "changed2", 1);
        File shared = new File(new File(Environment.getExternalStorageDirectory(), MkConstant.PLATFORM_PATH), "mk_sdk_user.db");
        SQLiteDatabase sharedDb = SQLiteDatabase.openDatabase(shared.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = sharedDb.rawQuery("SELECT account, game_pwd FROM mk_id_game", null)) {
            // Both accounts appear in the shared file, each with an empty game_pwd. The assertion
            // message names the account.
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                assertEquals(c.getString(0), "", c.getString(1));
            }
        }
        sharedDb.close();
        // Running initDB again with the shared file present leaves the app's own stored passwords
        // as they were.
        db.initDB(launcher);
        Map<String, String> passwords = new HashMap<>();
        for (MkSdkLocalAccountInfo info : db.getAllDBAccountInfos(launcher)) {
            passwords.put(info.getAccount(), info.getPassword());
        }
        assertEquals("changed2", passwords.get("alice01"));
        assertEquals(longPassword, passwords.get("guest99"));
    }
}
