/*
 * Collects a phone number and hands it to the code-verification screen. The next button is enabled
 * once the input reaches 11 characters. The CodeType extra received on entry is forwarded
 * unchanged and also picks where the back button leads. For the phone-auth type, leaving is
 * blocked: the title back button only shows a tip, and the hardware back key is consumed.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.common.MKENUM;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKPhoneLoginActivity extends MKBaseActivity {

    private LinearLayout _backLy;              //返回按钮
    private Button _loginBtn;                   //下一步
    private EditText _phoneEt;                  //手机号输入框
    private Activity mActivity;
    /**
     * Read once from the intent; it is forwarded to MKCodeLoginActivity and selects the back
     * destination.
     */
    private int codeType = 0; //返回时的去向: 1 主界面, 2 登陆界面, 3 用户中心, 4 不允许返回

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_phonelogin_layout"));
        mActivity = this;
        _backLy = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        _loginBtn = findViewById(getResourcesByIdentifier4View("mk_green_btn"));
        _phoneEt = findViewById(getResourcesByIdentifier4View("mk_phone_et"));
        // Stays disabled until the phone field has at least 11 characters.
        _loginBtn.setEnabled(false);

        // If no CodeType extra was passed, this is 0.
        codeType = getIntent().getIntExtra("CodeType", 0);

        _phoneEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the length is checked: 10 characters keep the button off, and the 11th
                // enables it.
                if (charSequence.toString().length() >= 11) {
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
        _backLy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Each code type returns to the screen it came from; a value matching none of
                // these constants leaves the click with no effect.
                if (codeType == MKENUM.CodeTypeByPhoneRegister) {
                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKMainActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == MKENUM.CodeTypeByBind) {
                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKUserCenterActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == MKENUM.CodeTypeByFindPassword) {
                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKLoginActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == MKENUM.CODE_TYPE_PHONE_AUTH) {
                    // The phone-auth type keeps the user on this screen and only shows the tip.
                    MkUtil.showTip(mActivity, "请先进行手机号码绑定！");
                    return;
                }

            }
        });

        /**
         * 登录
         */
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String phone = _phoneEt.getText().toString().trim();
                // The trimmed phone and the same codeType go to the code screen, and this screen
                // is finished rather than kept on the stack.
                Intent intent = new Intent(MKPhoneLoginActivity.this, MKCodeLoginActivity.class);
                intent.putExtra("CodeType", codeType);
                intent.putExtra("phone", phone);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKPhoneLoginActivity.this);
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // codeType 为 4 时屏蔽返回键
                return codeType == MKENUM.CODE_TYPE_PHONE_AUTH || super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
