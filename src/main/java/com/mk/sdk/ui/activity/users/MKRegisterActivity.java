/*
 * Shows the account registration form in one of two modes, chosen by the "RegisterType " intent
 * extra. One-key mode fills a random 9-character username and a 6-character password, shows the
 * password in plain text and enables the button at once; normal mode masks the password and starts
 * disabled. For both modes, the watchers keep the button enabled only while both fields have at
 * least six characters. Submitting locks the form and calls accountRegister, and the callback
 * unlocks it. Back leads to the main screen in one-key mode and to the login screen in normal
 * mode.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mk.sdk.common.MKENUM;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.Map;

public class MKRegisterActivity extends MKBaseActivity {
    private LinearLayout _backBtn;
    private Button _loginBtn;
    private EditText _usernameEt;
    private EditText _passwordEt;
    private RelativeLayout contentRelativeLayout;
    private MKLoadingView _loadingView;
    private Activity mActivity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_user_register_layout"));
        mActivity = this;

        // The key includes the trailing space that MKLoginActivity writes; a missing extra gives
        // 0, which matches neither mode below.
        final int registerType = getIntent().getIntExtra("RegisterType ", 0);

        contentRelativeLayout = findViewById(getResourcesByIdentifier4View("mk_user_register_ly"));
        _usernameEt = findViewById(getResourcesByIdentifier4View("mk_username_et"));
        _passwordEt = findViewById(getResourcesByIdentifier4View("mk_password_et"));
        _backBtn = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        _loginBtn = findViewById(getResourcesByIdentifier4View("mk_green_btn"));

        _loadingView = new MKLoadingView(this);
        // Disabled until a mode or the watchers enable it.
        _loginBtn.setEnabled(false);

        _loadingView.hide();
        // 快速注册
        if (registerType == MKENUM.RegisterOneKey) {
            // Both generated lengths, 9 and 6, already meet the six-character minimum the watchers
            // enforce.
            String username = MKBizUtils.getRandomString(9);
            String password = MKBizUtils.getRandomString(6);

            // Plain text, so the user can read the generated password before submitting.
            _passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            _usernameEt.setText(username);
            _passwordEt.setText(password);
            // The watchers are attached only after this text is set, so the button must be enabled
            // explicitly here.
            _loginBtn.setEnabled(true);
        }
        // 账号注册
        else if (registerType == MKENUM.RegisterNormal) {
            _passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        /**
         * 对用户名的输入长度和密码的输入长度进行监听
         */
        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Both watchers apply the same rule: each checks its own new text against the other
            // field's current length, so editing the generated values can disable the button
            // again.
            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 当用户名长度和密码长度都达到6的时候激活注册按钮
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
                // 当用户名长度和密码长度都达到6的时候激活注册按钮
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

        /**
         * 返回处理
         */
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // 快速注册界面跳转到登录首页
                if (registerType == MKENUM.RegisterOneKey) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKMainActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }

                //注册界面跳转到登录界面
                if (registerType == MKENUM.RegisterNormal) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKLoginActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
            }
        });

        /**
         * 进行注册请求
         */
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // 输入框取消焦点
                _usernameEt.clearFocus();
                _passwordEt.clearFocus();
                // 注册请求
                String username = _usernameEt.getText().toString().trim();
                String password = _passwordEt.getText().toString().trim();
                _loadingView.setText("注册中");
                _loadingView.show();
                // Locks the form so a second request cannot start; the callback below unlocks it
                // whatever the result code is.
                setEnabled(false);
                MkSdkJob.getInstance().accountRegister(mActivity, username, password, new IMkRequestCallback() {
                    @Override
                    public void onRequestCallback(int code, String message, Map<String, Object> mapForJson) {
                        _loadingView.hide();
                        setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Covers only the four controls on this screen; it is used to lock the form during the request
     * and unlock it afterwards.
     */
    private void setEnabled(boolean isEnabled) {
        _backBtn.setEnabled(isEnabled);
        _loginBtn.setEnabled(isEnabled);
        _usernameEt.setEnabled(isEnabled);
        _passwordEt.setEnabled(isEnabled);
    }
}
