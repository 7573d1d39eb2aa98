/*
 * Lets the user set a new password after code verification, using the phone number and code passed
 * in the intent. The reset button is enabled once the new password reaches six characters.
 * Pressing it locks the screen and calls MKUsersManager.resetPassword. On success the screen
 * finishes and shows a success toast; on failure it shows the error and stays open, unlocked. Back
 * returns to the code screen with the same CodeType and phone.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 重置密码
 */
public class MKResetPasswordActivity extends MKBaseActivity {

    LinearLayout _backBtn;              //返回按钮
    Button _loginBtn;                   //重置密码按钮
    EditText _passwordEt;               //新密码输入框
    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_resetpassword_layout"));
        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        _loadingView = new MKLoadingView(this);
        _loadingView.hide();
        _loginBtn.setEnabled(false);
        // The layout's shared green button is relabelled for this screen.
        _loginBtn.setText("重置密码");
        //获取传递的数据
        final int codeType = getIntent().getIntExtra("CodeType", 0);
        // Phone and code are sent with the reset request; codeType is used only for back
        // navigation.
        final String code = getIntent().getStringExtra("code");
        final String phone = getIntent().getStringExtra("phone");

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //当密码长度达到6的时候改变按钮的可点击属性
                boolean isEnabled = charSequence.toString().length() >= 6;
                // Only the new password is checked: 5 characters disable the button and 6 enable
                // it.
                _loginBtn.setEnabled(isEnabled);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code screen gets back its CodeType and phone, but not the code.
                Intent intent = new Intent(MKResetPasswordActivity.this, MKCodeLoginActivity.class);
                intent.putExtra("CodeType", codeType);
                intent.putExtra("phone", phone);
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKResetPasswordActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发起重置密码请求
                _loadingView.show();
                setEnabled(false);
                // The password is sent exactly as typed, without trimming.
                String password = _passwordEt.getText().toString();
                MKUsersManager.resetPassword(phone, code, password, new MKCallback.IMKResetPasswordCallback() {
                    @Override
                    public void resetSuccess() {
                        // On success the loading view is hidden and the screen is unlocked before
                        // it finishes.
                        _loadingView.hide();
                        setEnabled(true);
                        finish();
                        MKUIUtils.showToast(MKResetPasswordActivity.this, "重置密码成功");
                    }

                    @Override
                    public void managerFail(String error) {
                        // On failure the screen stays open and unlocked so the user can try again,
                        // and the error text is shown.
                        _loadingView.hide();
                        setEnabled(true);
                        MKUIUtils.showToast(MKResetPasswordActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Locks or unlocks the three controls on this screen during the reset request.
     */
    private void setEnabled(boolean isEnabled) {
        _backBtn.setEnabled(isEnabled);
        _loginBtn.setEnabled(isEnabled);
        _passwordEt.setEnabled(isEnabled);
    }
}
