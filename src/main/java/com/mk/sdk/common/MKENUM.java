/*
 * Int codes for the register modes, the purpose of a phone verification code and the login user
 * type. The groups reuse 1, 2 and 3, so a value only has meaning within the group it is compared
 * against.
 */
package com.mk.sdk.common;

public class MKENUM {
	public static final int RegisterNormal = 1;
	public static final int RegisterOneKey = 2;
	public static final int REGISTER_ACCOUNT = 1;
	public static final int REGISTER_PHONENUM = 2;
	public static final int REGISTER_GUEST = 3;
	/**
	 * 通过手机注册
	 */
	public static final int CodeTypeByPhoneRegister = 1;
	/**
	 * 通过手机找回密码
	 */
	public static final int CodeTypeByFindPassword = 2;
	/**
	 * 通过手机绑定
	 */
	public static final int CodeTypeByBind = 3;
	//通过手机认证
	public static final int CODE_TYPE_PHONE_AUTH = 4;
	
	/**
	 * 普通用户登录，id for account和phone
	 */
	public static final int UserTypeByNormal = 1;
	/**
	 * 普通用户登录，id for account和phone
	 */
	public static final int UserTypeByPhone = 2;
	/**
	 * 游客方式登录
	 */
	public static final int UserTypeByGuest = 3;
}
