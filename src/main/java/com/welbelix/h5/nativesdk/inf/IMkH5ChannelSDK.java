package com.welbelix.h5.nativesdk.inf;

import android.app.Activity;

import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.entity.H5LoginAccount;

/**
 * 渠道SDK详细接口
 */
public interface IMkH5ChannelSDK extends IActivitySDK {

	/**
	 * 初始化渠道sdk
	 */
	public void showInit(Activity activity, String params);

	/**
	 * 是否需要渠道中心
	 */
	public String hasChannelCenter(Activity activity);

	/**
	 * 显示登录界面
	 */
	public void showLoginView(Activity activity);

	/**
	 * 登出
	 */
	public void logout(Activity activity);

	/**
	 * 打开渠道中心
	 */
	public void openChannelCenter(Activity activity);

	/**
	 * 显示支付界面
	 */
	public void showIapView(Activity activity, String iapParams);

	/**
	 * 退出
	 */
	public void exit(Activity activity);

	/**
	 * 扩展接口
	 */
	public void extendMethod(Activity activity, String jsonStr);

	/**
	 * 上报游戏角色信息
	 */
	public void submitRoleData(Activity activity, H5GameRoleInfo roleInfo);

	/**
	 * 初始化的结果回调
	 */
	public void onInitResult(String resultCode, String resultMsg,
			String userinfo);

	/**
	 * 登录的结果回调
	 */
	public void onLoginResult(String resultCode, String resultMsg,
			H5LoginAccount loginInfo);

	/**
	 * 注销SDK的结果回调
	 */
	public void onLogoutResult(String resultCode, String resultMsg);

	/**
	 * 支付的结果回调
	 */
	public void onIapResult(String resultCode, String resultMsg);

}
