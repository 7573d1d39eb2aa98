/*
 * Account hub screen. It has entries for changing the password, binding a phone, contacting
 * customer service and logging out, plus a back control that simply closes it. Account details are
 * fetched in onResume through MKUsersManager.getUserCenterInfo, which stores the response in
 * _usersRespone and fills the username and phone rows. The bind and service handlers read that
 * field, so before a fetch succeeds they see a default-constructed response. Opening the password,
 * service or bind screen finishes this one, and the password and service screens start it again on
 * back, so every return refetches the details.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MKENUM;
import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKUserCenterActivity extends MKBaseActivity {
    /**
     * Replaced by each successful fetch; a failed fetch leaves the previous value in place.
     */
    MKUsersResponse _usersRespone = new MKUsersResponse();
    TextView _usernameTV;
    TextView _phoneTV;
    TextView _phonedescTV;
    TextView versionTextView;
    View _phoneLL;
    View _usernameLL;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_usercenter_layout"));

        RelativeLayout updateButtonRL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_updatepasswordbutton_rl"));
        RelativeLayout bindButtonRL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_bindphonebutton_rl"));
        RelativeLayout serviceButtonRL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_servicebutton_rl"));
        RelativeLayout logoutButtonRL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_logoutbutton_rl"));
        LinearLayout backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _usernameTV = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_tv"));
        _phoneTV = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_tv"));
        _phonedescTV = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phonedesc_tv"));
        _phoneLL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_ll"));
        _usernameLL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_ll"));

        versionTextView = findViewById(getResourcesByIdentifier4View("mk_version_tv"));
        // The version label is fixed text set in code, not read from a resource.
        versionTextView.setText("版本号：v2.0.4");

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        updateButtonRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MKUserCenterActivity.this, MKUpdatePasswordActivity.class);
                startActivity(intent);
                // This screen closes once the password screen is launched; that screen starts it
                // again when its back control is tapped.
                finish();
                MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
            }
        });
        bindButtonRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // an 11-digit number means a phone is already bound
                if (_usersRespone.getPhoneNumber().length() == 11) {
                    MKUIUtils.showToast(MKUserCenterActivity.this, "已绑定手机");
                } else {
                    Intent intent = new Intent(MKUserCenterActivity.this, MKPhoneLoginActivity.class);
                    // Passes MKENUM.CodeTypeByBind under the "CodeType" extra for
                    // MKPhoneLoginActivity to read.
                    intent.putExtra("CodeType", MKENUM.CodeTypeByBind);
                    startActivity(intent);
                    finish();
                    MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
                }
            }
        });
        serviceButtonRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MKUserCenterActivity.this, MKServiceActivity.class);
                // Serialized to JSON because MKServiceActivity parses the "usersResponse" extra
                // back with Gson. If no fetch has succeeded yet, the default-constructed object is
                // what gets sent.
                String userJson = new Gson().toJson(_usersRespone);
                intent.putExtra("usersResponse", userJson);
                startActivity(intent);
                finish();
                MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
            }
        });
        logoutButtonRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logging out clears the SDK's current user, stores false for "isAutoLogin",
                // notifies the host's logout callback only when one is registered, then clears the
                // tracking account id before closing.
                MkSDK.getInstance().setCurrentUser(null);
                MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), "isAutoLogin", Boolean.valueOf(false));
                if (MkSDK.getInstance().getSdkLogoutCallback() != null) {
                    MkSDK.getInstance().getSdkLogoutCallback().logout();
                }
                TtTrackingSDKUtil.clearAccountID();
                finish();
            }
        });

    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the screens this one opens, so a phone
        // bound or details changed elsewhere show up here.
        MKUsersManager.getUserCenterInfo(new MKCallback.IMKGetUserCenterInfoCallback() {
            public void getUserCenterInfoSuccess(MKUsersResponse usersRespone) {
                _usersRespone = usersRespone;
                _usernameTV.setText(usersRespone.getUsername());
                _usernameLL.setVisibility(View.VISIBLE);
                // The phone row is shown only for an 11-character number. Anything else, such as
                // an empty string, hides it, while the username row is always made visible after a
                // successful fetch.
                if (usersRespone.getPhoneNumber().length() == 11) {
                    String phone = usersRespone.getPhoneNumber();
                    MKBizUtils.mkPrivateLogE(phone);
                    _phoneTV.setText(usersRespone.getPhoneNumber());
                    _phoneLL.setVisibility(View.VISIBLE);
                } else {
                    _phoneLL.setVisibility(View.GONE);
                }
            }

            // Failures are ignored: the rows keep their previous text and visibility, and
            // _usersRespone is not changed.
            public void managerFail(String errorString) {
            }
        });

    }
}
