/*
 * Drives a verification-code screen for one of four flows chosen by the "CodeType" extra: phone
 * registration, binding, password recovery and guest phone binding. The phone number comes from
 * the "phone" extra. Text watchers enable the submit button once lengths are met. The get-code
 * label requests a code and starts a 60-second countdown. Submit sends the code to the request
 * that fits the mode. While a request is pending, setEnabled locks the inputs and the loading view
 * is shown. Both are released in every shown callback, and onDestroy drops any pending countdown
 * ticks.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MKENUM;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.Map;

public class MKCodeLoginActivity extends MKBaseActivity {
	private Activity mActivity;
	/**
	 * Set from the "CodeType" extra, which defaults to 0. It selects the labels, the length rule,
	 * the code request type and the submit branch.
	 */
	private int codeType = 0;
	private LinearLayout _backBtn;
	private Button _loginBtn;
	private EditText _codeEt;
	private EditText _passwordEt;
	private TextView _getCodeTv;
	private TextView _phoneDescTv;
	private MKLoadingView _loadingView;
	/**
	 * Created when the activity is constructed, so it posts to the main thread. It is shared by
	 * all countdown ticks so that onDestroy can cancel them together.
	 */
	private final Handler countdownHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.LAYOUT, "mk_codelogin_layout"));
		mActivity = this;

		_backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_title_back_ly"));
		// 注册/登陆按钮
		_loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_green_btn"));
		// 验证码
		_codeEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_code_et"));
		// 密码
		_passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_password_et"));
		// 获取验证码
		_getCodeTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_getcode_tv"));
		// 手机号描述
		_phoneDescTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_phoneDesc_tv"));
		// 密码
		View passwordLayout = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_password_ll"));

		_loadingView = new MKLoadingView(this);
		_loadingView.hide();
		// Stays disabled until a text watcher sees enough input.
		_loginBtn.setEnabled(false);
		codeType = getIntent().getIntExtra("CodeType", 0);
		final String phone = getIntent().getStringExtra("phone");
		// Only registration shows the password field. Guest phone binding reuses the bind wording.
		if (codeType == MKENUM.CodeTypeByPhoneRegister) {
			_phoneDescTv.setText("即将登陆到手机号：" + phone);
			_loginBtn.setText("注册");
			passwordLayout.setVisibility(View.VISIBLE);
		} else if (codeType == MKENUM.CodeTypeByBind) {
			_phoneDescTv.setText("即将绑定到手机号：" + phone);
			_loginBtn.setText("绑定");
			passwordLayout.setVisibility(View.GONE);
		} else if (codeType == MKENUM.CodeTypeByFindPassword) {
			_phoneDescTv.setText("即将找回用户：" + phone);
			_loginBtn.setText("验证");
			passwordLayout.setVisibility(View.GONE);
		} else if(codeType == MKENUM.CODE_TYPE_PHONE_AUTH){
			_phoneDescTv.setText("即将绑定到手机号：" + phone);
			_loginBtn.setText("绑定");
			passwordLayout.setVisibility(View.GONE);
		}
		// In registration both fields need at least 6 characters. For example, code "123456" with
		// password "abc" keeps the button disabled. Other modes check only the code.
		_codeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isVerify = false;
				if (codeType == MKENUM.CodeTypeByPhoneRegister) {
					isVerify = s.toString().length() >= 6 && _passwordEt.getText().length() >= 6;
				} else {
					isVerify = s.toString().length() >= 6;
				}
				_loginBtn.setEnabled(isVerify);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// In registration this mirrors the code watcher. In other modes it checks only the
		// password's own length, and the password field is hidden in those modes.
		_passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isVerify = false;
				if (codeType == MKENUM.CodeTypeByPhoneRegister) {
					isVerify = s.toString().length() >= 6 && _codeEt.getText().length() >= 6;
				} else {
					isVerify = s.toString().length() >= 6;
				}
				_loginBtn.setEnabled(isVerify);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/** 返回 */
		_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the phone screen with the same CodeType. The finish call comes before
				// startActivity, so this screen is not left on the back stack.
				Intent intent = new Intent(MKCodeLoginActivity.this, MKPhoneLoginActivity.class);
				intent.putExtra("CodeType", codeType);
				finish();
				startActivity(intent);
				MKUIUtils.backViewAnim(MKCodeLoginActivity.this);
			} });
		/** 获取验证码按钮 */
		_getCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_loadingView.show();
				setEnabled(false);
				int verifyType = codeType;// 1：普通注册，2：找回密码，3：绑定
				// The request is sent with the bind type for guest binding, so the server gets one
				// of its three listed types.
				if (verifyType == MKENUM.CODE_TYPE_PHONE_AUTH) {
					verifyType = MKENUM.CodeTypeByBind;
				}
				MKUsersManager.getVerifyCode(phone, verifyType, new MKCallback.IMKGetVerifyCodeCallback() {
					@Override
					public void getVerifyCodeSuccess() {
						_loadingView.hide();
						setEnabled(true);
						MKUIUtils.showToast(MKCodeLoginActivity.this, "获取验证码成功");
						// The countdown starts only after a successful send. On failure the label
						// stays enabled, so the user can retry at once.
						countdown(60);
					}
					@Override
					public void managerFail(String errorString) {
						MKUIUtils.showToast(MKCodeLoginActivity.this, errorString);
						_loadingView.hide();
						setEnabled(true);
					}
				});
			}
		});
		/** 注册/登陆 */
		_loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check runs before the loading view is shown, so returning early leaves
				// nothing locked.
				if (TextUtils.isEmpty(phone)) {
					MkUtil.showTip(mActivity, "手机号码不能为空");
					return;
				}
				// The code is trimmed, but the watchers count untrimmed text. For example, "12345
				// " passes the 6-character check yet sends "12345".
				final String code = _codeEt.getText().toString().trim();
				_loadingView.show();
				setEnabled(false);
				if (codeType == MKENUM.CodeTypeByPhoneRegister) { // 普通注册
					String password = _passwordEt.getText().toString().trim();
                    // This callback only releases the lock. The result itself is handled inside
                    // phoneNumRegister.
                    MkSdkJob.getInstance().phoneNumRegister(mActivity, phone, password, code, new IMkRequestCallback() {
						@Override
						public void onRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
							_loadingView.hide();
							setEnabled(true);
						}
					});
				} else if (codeType == MKENUM.CodeTypeByBind) { // 绑定验证码
					// Verifies with the "bindPhoneVerifyCode" operation name, then toasts and
					// closes the screen on success.
					MKUsersManager.verifyCode(phone, code, "bindPhoneVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
						@Override
						public void verifyCodeSuccess() {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, "绑定成功");
							finish();
						}
						@Override
						public void managerFail(String errorString) {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, errorString);
						}
					});
				} else if (codeType == MKENUM.CodeTypeByFindPassword) { // 找回密码
					MKUsersManager.verifyCode(phone, code, "resetPasswordVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
						@Override
						public void verifyCodeSuccess() {
							_loadingView.hide();
							setEnabled(true);
							// The verified code and the phone number are passed on, so the reset
							// screen can use them with the new password.
							Intent intent = new Intent(MKCodeLoginActivity.this, MKResetPasswordActivity.class);
							intent.putExtra("CodeType", codeType);
							intent.putExtra("code", code);
							intent.putExtra("phone", phone);
							finish();
							startActivity(intent);
							MKUIUtils.pushViewAnim(MKCodeLoginActivity.this);
						}
						@Override
						public void managerFail(String errorString) {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, errorString);
						}
					});
				} else if (codeType == MKENUM.CODE_TYPE_PHONE_AUTH) { // 游客绑定验证码
					// Uses the same operation name as normal binding. On success it does not
					// finish; instead it continues the guest login through userRealNameLogic.
					MKUsersManager.verifyCode(phone, code, "bindPhoneVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
						@Override
						public void verifyCodeSuccess() {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, "绑定成功");
							// Relies on UsLocalSaveHelper still holding the response, password and
							// login type from the earlier login.
							MKUsersResponse response = UsLocalSaveHelper.getInstance().getUsersResponse();
							String userName = response.getUsername();
							String password = UsLocalSaveHelper.getInstance().getPassword();
							int logintype = UsLocalSaveHelper.getInstance().getLoginType();
							MkSdkJob.getInstance().userRealNameLogic(mActivity, response, userName, password, logintype, false);
						}
						@Override
						public void managerFail(String errorString) {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, errorString);
						}
					});
				}
			}
		});
	}


	/**
	 * In type 4 the back key is consumed so a guest cannot leave the bind step; in other modes
	 * back leaves the screen as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The short-circuit skips super.onKeyDown entirely in guest binding mode, so the
				// key is consumed.
				handled = codeType == MKENUM.CODE_TYPE_PHONE_AUTH || super.onKeyDown(keyCode, event);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	/**
	 * Locks or unlocks the inputs while a request is pending. The get-code text view is left out
	 * because the countdown controls it, and the login button unlocks only when the fields pass
	 * the same length checks as the text watchers.
	 */
	private void setEnabled(boolean isEnabled) {
		_backBtn.setEnabled(isEnabled);
		// For example, unlocking with code "1234" keeps the button disabled, just as the watcher
		// would.
		_loginBtn.setEnabled(isEnabled && _codeEt.getText().length() >= 6 && (codeType != MKENUM.CodeTypeByPhoneRegister || _passwordEt.getText().length() >= 6));
		_codeEt.setEnabled(isEnabled);
		_passwordEt.setEnabled(isEnabled);
	}
	/**
	 * Calls itself once per second through the screen's Handler, e.g. 60, 59 … 0. At 0 it restores
	 * the label and enables the button. Ticks still pending when the screen is destroyed are dropped.
	 */
	private void countdown(final int second) {
		// Starting from 60, this posts 60 ticks and sets the label 61 times before it stops at 0.
		// The value never goes below zero because each step subtracts exactly 1.
		if (second == 0) {
			_getCodeTv.setText("获取验证码");
			_getCodeTv.setEnabled(true);
		} else {
			_getCodeTv.setText(second + "秒后再获取");
			_getCodeTv.setEnabled(false);
			countdownHandler.postDelayed(new Runnable() { 
				public void run() {  
					countdown(second - 1);
				}  
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// A null token removes every runnable on this handler. It runs before super so that no
		// tick touches views after destruction.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setUserInfo(MKUsersResponse usersRespone) {
		MKUser user = new MKUser();
		user.setUsername(usersRespone.getUsername());
		user.setUserId(usersRespone.getUserId());
		user.setAccessToken(usersRespone.getAccessToken());
		user.setToken(usersRespone.getToken());
		MkSDK.getInstance().setCurrentUser(user);
	}
	/**
	 * Reports to the SDK login callback only when one is registered. The toast, the credential
	 * save and finish run either way.
	 */
	private void onLoginSuccess(final MKUsersResponse usersRespone, final String username, final String password) {
		MKUser user = new MKUser();
		user.setUsername(usersRespone.getUsername());
		user.setUserId(usersRespone.getUserId());
		user.setAccessToken(usersRespone.getAccessToken());
		user.setToken(usersRespone.getToken());
		if (MkSDK.getInstance().getSdkLoginCallback() != null) {
			MkSDK.getInstance().setCurrentUser(user);
			MkSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
		}
		MKUIUtils.showToast(MKCodeLoginActivity.this, "登陆成功");
		MKUsersManager.saveLoginInfo(this, username, password);
		finish();
	}
}
