/*
 * Login choice screen offering three paths: a one-tap guest login run by MkSdkJob, a phone login
 * screen opened in phone-register mode, and the account and password login screen. Both screen
 * switches finish this activity before playing the push animation, so back does not return here.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mk.sdk.common.MKENUM;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKMainActivity extends MKBaseActivity {


    private Activity mActivity;
    private ImageView guestRegisterButton, phoneRegisterButton, userLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局
        setContentView(getResourcesByIdentifier4Layout("mk_main_layout"));

        // Kept so the anonymous click listeners can pass this activity to MkSdkJob.
        this.mActivity = this;

        //初始化控件
        guestRegisterButton = findViewById(getResourcesByIdentifier4View("mk_onekeyregister_button"));
        phoneRegisterButton = findViewById(getResourcesByIdentifier4View("mk_phoneregister_button"));
        userLoginButton = findViewById(getResourcesByIdentifier4View("mk_userlogin_button"));

        //匿名登陆
        guestRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login stays on this screen; unlike the other two buttons, it neither
                // starts nor finishes an activity here.
                MkSdkJob.getInstance().guestLogin(mActivity);
            }
        });

        //手机登陆
        phoneRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MKMainActivity.this, MKPhoneLoginActivity.class);
                // Passes CodeTypeByPhoneRegister under the CodeType key for the phone login screen
                // to read.
                it.putExtra("CodeType",MKENUM.CodeTypeByPhoneRegister);
                startActivity(it);
                finish();
                // The animation is requested after finish so it applies to this change of screens.
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });
        
        //账号密码登陆
        userLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MKMainActivity.this, MKLoginActivity.class);
                startActivity(it);
                finish();
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });

    }

}
