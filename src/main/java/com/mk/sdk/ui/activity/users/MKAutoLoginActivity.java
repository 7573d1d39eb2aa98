/*
 * Shows an auto-login screen with the saved username and, 3 seconds later, logs in with the
 * username and password stored in shared preferences, unless the cancel button has cleared isLogin
 * first. On success, the current user, the order auth type and the real-name state are stored. The
 * code then either shows the real-name dialog or goes straight to onLoginSuccess, and both dialog
 * outcomes also end in onLoginSuccess. On failure it shows a toast and reports loginFail to the
 * SDK login callback. Cancel turns off auto-login in preferences and opens the normal login
 * through mkLogin.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MKENUM;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKAutoLoginActivity extends MKBaseActivity {
	/**
	 * Read by the delayed runnable when it fires, not when it is posted. Cancel sets it to false,
	 * so the pending login is skipped even though the runnable still runs.
	 */
	boolean isLogin=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.LAYOUT, "mk_autologin_layout"));
		Button loginCancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_logincancel_btn"));
		ImageView iv_progress=findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_logininfo_progress"));
		TextView tv_username=findViewById(MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ID, "mk_username_tv"));
		Animation translate_anim = AnimationUtils.loadAnimation(this, MKResourceHelper.getResourcesByIdentifier(this, ResourceType.ANIM, "mk_progress_move"));
        iv_progress.startAnimation(translate_anim);
        // Both values default to an empty string when nothing is stored, and they are passed to
        // login unchanged.
        final String username = (String) MKSharedPreferencesUtils.getParam(this, "username", "");
		final String password = (String) MKSharedPreferencesUtils.getParam(this, "password", "");
		tv_username.setText("正在登陆："+username);
		// The Handler is created in onCreate and so is bound to the main thread. Its runnable, and
		// the login request it starts, run there 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isLogin) {
					MKUsersManager.login(username, password, "", "", MKENUM.UserTypeByNormal, new MKCallback.IMKLoginCallback() {
						@Override
						public void loginSuccess(MKUsersResponse usersRespone) {
							setUserInfo(usersRespone);
							UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
							// An idFlag of 1 stores real-name state false. Any other value, for
							// example 0 or 2, stores true.
							if (usersRespone.getIdFlag() == 1) {
								UsLocalSaveHelper.getInstance().setRealNameState(false);
							} else {
								UsLocalSaveHelper.getInstance().setRealNameState(true);
							}
							// The dialog needs both conditions. For example, idFlag 1 with
							// loginAuthType 1 goes straight to onLoginSuccess.
							if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
								showRealNameDialog(usersRespone, username, password);
							} else{
								onLoginSuccess(usersRespone, username, password);
							}
						}
						@Override
						public void managerFail(String errorString) {
							MKUIUtils.showToast(MKAutoLoginActivity.this, errorString);
							MkSDK.getInstance().getSdkLoginCallback().loginFail(errorString);
						}
					}); 
				}
			}
		}, 3000);    
		loginCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogin=false;
				finish();
				// The activity is finished before the preference change and mkLogin. The next SDK
				// login therefore does not come back to this auto-login screen through that flag.
				MKSharedPreferencesUtils.setParam(MKAutoLoginActivity.this, "isAutoLogin", false);
				MkSDK.getInstance().mkLogin();
			}
		});
	}
	/**
	 * Sets the current user before the dialog or the success path runs. It does this even when no
	 * SDK login callback is registered, which onLoginSuccess checks for.
	 */
	private void setUserInfo(MKUsersResponse usersRespone) {
		MKUser user = new MKUser();
		user.setUsername(usersRespone.getUsername());
		user.setUserId(usersRespone.getUserId());
		user.setAccessToken(usersRespone.getAccessToken());
		user.setToken(usersRespone.getToken());
		MkSDK.getInstance().setCurrentUser(user);
	}
	/**
	 * Builds a second MKUser from the same four response fields. It sets it and reports it only if
	 * an SDK login callback exists, but always shows the toast, saves the credentials and
	 * finishes.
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
		MKUIUtils.showToast(MKAutoLoginActivity.this, "登陆成功");
		MKUsersManager.saveLoginInfo(this, username, password);
		finish();
	}
	/**
	 * Success and cancel in the dialog both lead to onLoginSuccess, so the dialog never blocks the
	 * login. If building or showing the dialog throws, the trace is printed and the screen stays
	 * open without calling onLoginSuccess.
	 */
	private void showRealNameDialog(final MKUsersResponse usersRespone, final String username, final String password) {
		try {
			RealNameDialog realNameDialog = new RealNameDialog(MKAutoLoginActivity.this, new RealNameDialog.IRealNameDialogOnClickListener() {
				@Override
				public void onSuccess(String msg) {
					onLoginSuccess(usersRespone, username, password);
				}
				@Override
				public void onCancel() {
					onLoginSuccess(usersRespone, username, password);
				}
			});
			realNameDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
