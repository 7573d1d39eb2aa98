/*
 * Shows the guest account name and password received in the "MK_ACCOUNT_NAME" and
 * "MK_ACCOUNT_PASSWORD" extras. The start button closes the screen and then calls MkSdkJob's
 * loginSuccessCallback. Because the back key is consumed, that button is the screen's only exit
 * through its own controls.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MKBaseActivity;

/**
 * 游客注册提示的界面
 * @description： MKGuestRegisterTipActivity
 */
public class MKGuestRegisterTipActivity extends MKBaseActivity{
    private String accountName;
    private String accountPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_guest_register_tip_layout"));

        Intent intent = getIntent();
        // A missing extra gives null, which string concatenation shows as "null" after the label.
        accountName = intent.getStringExtra("MK_ACCOUNT_NAME");
        accountPwd = intent.getStringExtra("MK_ACCOUNT_PASSWORD");

        TextView accountTv = findViewById(getResourcesByIdentifier4View("mk_guest_register_account_tv"));
        TextView pwdTv = findViewById(getResourcesByIdentifier4View("mk_guest_register_password_tv"));
        Button startGameBtn = findViewById(getResourcesByIdentifier4View("mk_guest_register_start_btn"));
        accountTv.setText("账号：" + accountName);
        pwdTv.setText("密码：" + accountPwd);

        startGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is finished before the login-success callback runs.
                finish();
                MkSdkJob.getInstance().loginSuccessCallback();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed in every case, so the guest sees the credentials until
                // tapping start.
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
