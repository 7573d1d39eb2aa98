/*
 * Lets the signed-in user change their password. The submit button is enabled only while the old,
 * new and confirmation fields each hold at least six characters. Three text watchers keep that
 * state; each checks its own new text against the current contents of the other two fields. On
 * submit the new and confirmation values must match, and then the form is locked, a loading view
 * appears and MKUsersManager.updatePassword runs. Success stores the new credentials in
 * preferences and in the account database and closes the screen; failure unlocks the form and
 * passes the error to the SDK login callback.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MKENUM;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKUpdatePasswordActivity extends MKBaseActivity {
    private EditText _oldPasswordEt;
    private EditText _newPasswordEt;
    private EditText _copyPasswordEt;
    private LinearLayout _backBtn;
    private Button _loginBtn;
    private MKLoadingView _loadingView;
    /**
     * Keeps this activity for the anonymous callbacks, which pass it as the Context for preference
     * and database calls.
     */
    private Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_userupdate_layout"));
        mActivity = this;
        _oldPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_oldpassword_et"));
        _newPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_newpassword_et"));
        _copyPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_copypassword_et"));
        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _loadingView = new MKLoadingView(this);
        // Submit starts disabled because all three fields start empty and cannot meet the
        // six-character rule.
        _loginBtn.setEnabled(false);
        _loadingView.hide();
        _oldPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here s is this field's updated text, while the other two fields are read from
                // their views. Example: old "abcdef" (6), new "12345" (5), confirm "abcdef" (6)
                // keeps the button off; typing one more character into new re-runs its own watcher
                // and turns it on. Lengths count raw characters, spaces included.
                if (s.toString().length() >= 6 && _newPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        _newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the old-password watcher, with this field's text taken from s.
                if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        _copyPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule again for the confirmation field, so an edit to any of the three
                // fields re-evaluates the button.
                if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _newPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(MKUpdatePasswordActivity.this, MKUserCenterActivity.class);
                // finish() only marks this activity to close, so the user center is still started
                // after it; that screen had finished itself when it opened this one.
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKUpdatePasswordActivity.this);
            }
        });
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Values are trimmed, so surrounding spaces are dropped before the match check and
                // before sending. A trimmed value can be shorter than the six characters the
                // watchers counted.
                final String oldPassword = _oldPasswordEt.getText().toString().trim();
                final String newPassword = _newPasswordEt.getText().toString().trim();
                String copyPassword = _copyPasswordEt.getText().toString().trim();
                // Only the new and confirmation values are compared here; the old password is
                // passed to updatePassword as entered, minus surrounding spaces.
                if (!newPassword.equals(copyPassword)) {
                    MKUIUtils.showToast(MKUpdatePasswordActivity.this, "两次密码不一致");
                } else {
                    _loadingView.setText("修改中");
                    _loadingView.show();
                    // Locks every control, back included, while the request is pending; the two
                    // callbacks below are the only places that unlock them.
                    setEnabled(false);
                    MKUsersManager.updatePassword(oldPassword, newPassword, new MKCallback.IMKUpdatePasswordCallback() {
                        @Override
                        public void updatePasswordSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            String userName = MkSDK.getInstance().getCurrentUser().getUsername();
                            // The stored "loginType" preference must be an Integer for this cast
                            // to work, and UserTypeByNormal is the value used when nothing is
                            // stored.
                            int loginType = ((Integer) MKSharedPreferencesUtils.getParam(mActivity, "loginType", MKENUM.UserTypeByNormal)).intValue();
                            // Saves the new password with the current username so the locally
                            // stored login matches the changed credentials.
                            MKUsersManager.saveLoginInfo(MKUpdatePasswordActivity.this, userName, newPassword);
                            finish();
                            MKUIUtils.showToast(MKUpdatePasswordActivity.this, "修改成功");
                            // Writes the same username, new password and login type to the account
                            // database record.
                            MkSdkJob.getInstance().insertOrUpdateDbAccountInfo(mActivity, userName, newPassword, loginType);
                        }

                        @Override
                        public void managerFail(String errorString) {
                            MKUIUtils.showToast(MKUpdatePasswordActivity.this, errorString);
                            _loadingView.hide();
                            setEnabled(true);
                            // The failure also reaches the host app as loginFail on the SDK login
                            // callback, after the toast and unlock.
                            MkSDK.getInstance().getSdkLoginCallback().loginFail(errorString);
                        }
                    });
                }
            }
        });

    }

    /**
     * Switches all inputs together. Re-enabling also turns on the submit button regardless of
     * field lengths, and it stays on until the next text change runs a watcher.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _oldPasswordEt.setEnabled(enabled);
        _newPasswordEt.setEnabled(enabled);
        _copyPasswordEt.setEnabled(enabled);
    }

}
