/*
 * Runs the account login screen: it fills the username and password from shared preferences, or
 * else from the first locally stored account, and keeps the login button enabled only while both
 * fields hold at least six characters. Pressing login shows the loading view and locks the screen.
 * It then sends the request down the account or guest path, depending on loginType. The request
 * callback unlocks the screen. The arrow opens a list of stored accounts, and choosing one refills
 * both fields and loginType. Back, register and forgotten-password each finish this screen and
 * start the next one.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mk.sdk.common.MKENUM;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.ui.views.MkAccountPopupView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.ArrayList;
import java.util.Map;

public class MKLoginActivity extends MKBaseActivity {

    private LinearLayout _backBtn;              //返回按钮
    private Button _loginBtn;                   //登陆按钮
    private EditText _usernameEt;               //用户名输入框
    private EditText _passwordEt;               //登陆密码输入框
    private TextView _forgetTv;                 //忘记密码
    private TextView _registerTv;               //注册
    private MKLoadingView _loadingView;
    private Activity mActivity;
    private LinearLayout userNameLinearLayout, arrowLinearLayout;
    /**
     * Accounts stored on the device: refilled by showAccountInfoLogin and handed to the dropdown
     * as its rows.
     */
    private ArrayList<MkSdkLocalAccountInfo> mAccountListData = new ArrayList<>();
    /**
     * Credentials saved in preferences; when both are empty, showAccountInfoLogin falls back to
     * the first stored account.
     */
    private String userName4SP, password4SP;
    /**
     * Chooses the request path in doLogin: it starts from the saved preference and is overwritten
     * when an account is picked from the dropdown.
     */
    private int loginType;
    /**
     * Static, so it is shared by every instance of this screen; it holds the time of the last
     * accepted arrow click for the 500 ms debounce.
     */
    private static long lastArrowClickTime = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_login_layout"));
        mActivity = this;
        userName4SP = (String) MKSharedPreferencesUtils.getParam(this, "username", "");
        password4SP = (String) MKSharedPreferencesUtils.getParam(this, "password", "");
        // The cast to Integer requires the value saved under "loginType" to be an int; with
        // nothing saved, the normal user type is used.
        loginType = (Integer) MKSharedPreferencesUtils.getParam(this, "loginType", MKENUM.UserTypeByNormal);    //上次的登陆方式

        _backBtn = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        userNameLinearLayout = findViewById(getResourcesByIdentifier4View("mk_username_ll"));
        _loginBtn = findViewById(getResourcesByIdentifier4View("mk_green_btn"));
        _usernameEt = findViewById(getResourcesByIdentifier4View("mk_username_et"));
        _passwordEt = findViewById(getResourcesByIdentifier4View("mk_password_et"));
        _forgetTv = findViewById(getResourcesByIdentifier4View("mk_forgetpassword_tv"));
        _registerTv = findViewById(getResourcesByIdentifier4View("mk_register_tv"));
        arrowLinearLayout = findViewById(getResourcesByIdentifier4View("mk_login_popwin_arrow_ly"));

        _passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The loading view stays hidden until a request starts and is hidden again in the request
        // callback.
        _loadingView = new MKLoadingView(this);
        _loadingView.hide();
        //获取存储在sharepreferences中的用户名和密码
        _usernameEt.setText(userName4SP);
        // The text is set before any watcher is attached, so no watcher runs here and the button
        // state is worked out by hand below, on trimmed text.
        _passwordEt.setText(password4SP);
        // username and password more 6 length
        if (_usernameEt.getText().toString().trim().length() >= 6
                && _passwordEt.getText().toString().trim().length()
                >= 6) {
            _loginBtn.setEnabled(true);
        } else {
            _loginBtn.setEnabled(false);
        }

        // Each watcher sees only its own field's new text, so it reads the other field directly;
        // with username "player1" (7) and password "12345" (5) the button stays off until a sixth
        // password character is typed.
        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //当用户名的长度达到6，密码长度达到6的时候改变登陆按钮的可点击属性
                if (charSequence.toString().length() >= 6
                        && _passwordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //当用户名的长度达到6，密码长度达到6的时候改变登陆按钮的可点击属性
                if (charSequence.toString().length() >= 6
                        && _usernameEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Finishing and starting the main screen replaces this screen instead of stacking
                // it.
                Intent intent = new Intent(MKLoginActivity.this, MKMainActivity.class);
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKLoginActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // call login function
                String username = _usernameEt.getText().toString().trim();
                String password = _passwordEt.getText().toString().trim();
                _loadingView.setText("登陆中");
                _loadingView.show();
                // Locks every input and link so a second request cannot be sent and the screen
                // cannot be left while one is pending; the doLogin callback unlocks them.
                setEnabled(false);
                doLogin(mActivity, username, password);
            }
        });

        _registerTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(MKLoginActivity.this, MKRegisterActivity.class);
                // The key, trailing space included, must match exactly the key MKRegisterActivity
                // reads; RegisterNormal gives a masked password and a back button that returns
                // here.
                intent.putExtra("RegisterType ", MKENUM.RegisterNormal);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });

        _forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(MKLoginActivity.this, MKPhoneLoginActivity.class);
                // The find-password code type makes the phone screen's back button return to this
                // screen, and it is passed on to the code step.
                intent.putExtra("CodeType", MKENUM.CodeTypeByFindPassword);
                startActivity(intent);
                finish();
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });

        arrowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicks within 500 ms of the last accepted one are dropped: an accepted click at
                // 1000 ms followed by one at 1300 ms opens only one list.
                if (System.currentTimeMillis() - lastArrowClickTime > 500) {
                    lastArrowClickTime = System.currentTimeMillis();
                    showAccountPopView(mActivity, userNameLinearLayout);
                }
            }
        });

        // 显示账号登陆信息
        showAccountInfoLogin();
    }

    /**
     * 显示账号登陆信息
     */
    private void showAccountInfoLogin() {
        // With no stored accounts the arrow is hidden, so the dropdown can never open empty.
        mAccountListData = MkSdkJob.getInstance().getMkLocalAccountInfo(mActivity);
        if (mAccountListData.size() <= 0) {
            arrowLinearLayout.setVisibility(View.GONE);
        } else {
            // Saved preferences win: the first stored account is used only when both the saved
            // username and the saved password are empty.
            if (TextUtils.isEmpty(userName4SP) && TextUtils.isEmpty(password4SP)) {
                final MkSdkLocalAccountInfo curAccountInfo = mAccountListData.get(0);
                _usernameEt.setText(curAccountInfo.getAccount());
                _passwordEt.setText(curAccountInfo.getPassword());
            }
        }
    }

    /**
     * 发起登陆请求
     */
    private void doLogin(Activity activity, String userName, String password) {
        // 3 为游客登陆
        if (loginType != MKENUM.UserTypeByGuest) {
            // Both paths end the same way: the callback ignores code and message and just unlocks
            // the screen and hides the loading view, whatever the result.
            MkSdkJob.getInstance().accountLogin(mActivity, userName, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String message, Map<String, Object> mapForJson) {
                    setEnabled(true);
                    _loadingView.hide();
                }
            });
        } else {
            MkSdkJob.getInstance().guestLogin(mActivity, userName, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String message, Map<String, Object> mapForJson) {
                    setEnabled(true);
                    _loadingView.hide();
                }
            });
        }
    }

    /**
     * 显示账号下拉列表
     */
    private void showAccountPopView(Activity activity, View baseView) {
        MkAccountPopupView accountPopView = new MkAccountPopupView();
        // The width is read at click time, after the username row has been laid out, so the list
        // matches the row's width.
        accountPopView.setContentWidth(baseView.getWidth());
        accountPopView.setUpViewItemOnClickListener(new MkAccountPopupView.IAccountPopUpViewItemOnClickListener() {
            @Override public void onItemClick(MkSdkLocalAccountInfo curAccountInfo) {
                // setText fires the field watchers, so the login button state follows the chosen
                // account; storing its login type makes the next login take that account's path.
                _usernameEt.setText(curAccountInfo.getAccount());
                _passwordEt.setText(curAccountInfo.getPassword());
                loginType = curAccountInfo.getLoginType();
            }
        });
        PopupWindow popupWindow = accountPopView.makePopupWindow(activity, mAccountListData);
        // Shown directly under the username row, with no offset.
        popupWindow.showAsDropDown(baseView, 0, 0);
    }

    private void setEnabled(boolean isEnabled) {
        _backBtn.setEnabled(isEnabled);
        _loginBtn.setEnabled(isEnabled);
        _usernameEt.setEnabled(isEnabled);
        _passwordEt.setEnabled(isEnabled);
        _forgetTv.setEnabled(isEnabled);
        _registerTv.setEnabled(isEnabled);
    }
}
