/*
 * Shared constants for the SDK: encryption keys, the server base URL and the API and pay URLs
 * built from it, logging switches, API method names, error texts, JSON and extra keys, and the
 * storage path for the shared account database. Some values are built only from literals and other
 * constants, such as MKAPI_URL. These are compile-time constants that get copied into each class
 * that reads them, so changing MKSERVER_URL means rebuilding those classes. ROOT_PATH and
 * PLATFORM_PATH use File.separator, so they are set when this class loads.
 */
package com.mk.sdk.common;

import java.io.File;

public class MkConstant{

	/**
	 * MkSdkDBHelper passes this key to AESUtils.aes to encrypt passwords before storing them and
	 * to decrypt them when it reads the account list.
	 */
	public static final String MIYUE = "YOUR_AES_KEY";
	public static final String MKLOGTAG = "MkSDK";
	public static final String MKSERVER_URL =             "https://api.gamesdk.example";
	/**
	 * 用户协议地址
	 */
	public final static String XS_USERAGREEMEN_ADDRESS ="https://api.gamesdk.example/webApp/abregister.html";

	/**
	 * 限制SDK 输出日志
	 */
	public static final Boolean ISMKLOG=false;

	/**
	 * 限制SDK 记录私密日志
	 */
	public final static Boolean ISMKPRIVATELOG = true;

	/**
	 * 私密日志，统计功能启用
	 */
	public final static Boolean ISMKMANAGERLOG  = true;


	public static final String MK_EXITGAME_METHOD = "exitGame";
	/**
	 * 获取短信验证码
	 */
	public static final String MK_GETVERIFYCODE_METHOD = "getVerifyCode";
	/**
	 *手机绑定验证码
	 */
	public static final String MK_BINDPHONEVERIFY_METHOD = "bindPhoneVerifyCode";
	public static final String MK_INIT_METHOD = "init";
	public static final String MK_INSTALL_METHOD = "install";
	/**
	 * 登录
	 */
	public static final String MK_LOGIN_METHOD = "login";
	public static final String MK_GETPAYWAY_METHOD = "getPayWay";
	/**
	 * 重设密码验证码接口
	 */
	public static final String MK_RESETPASSWORDEVERIFY_METHOD = "resetPasswordVerifyCode";
	/**
	 * 重设密码接口
	 */
	public static final String MK_RESETPASSWORD_METHOD = "resetPassword";
	/**
	 * 账号密码注册
	 */
	public static final String MK_REGISTER_METHOD = "register";
	/**
	 * 获取用户信息接口
	 */
	public static final String MK_GETUSERINFO_METHOD = "getUserInfo";
	public static final String MK_CREATEORDER_METHOD = "createOrder";
	public static final String MK_GETORDERSTATUS_METHOD = "getOrderStatus";
	public static final String MK_REPORTROLE_METHOD = "reportRole";
	public static final String MK_HEAT_TRACKING = "onlineHeart";
	//实名认证接口
	public static final String MK_REALNAME_METHOD = "verifyIdCard";
    /**
     * 心跳值
     */
    public static final String MK_SENDHEARTBEAT_METHOD = "sendHeartbeat";
    /**
     * 密码更新
     */
    public static final String MK_UPDATEPASSWORD_METHOD = "updatePassword";

	public static final String MKAPI_JSONExceptionMessage = "数据异常";

	public static final String MKAPI_NETERRORMESSAGE = "网络异常";
	
	public static final String MKSDKVERSION = "2.0.4";

	/**
	 * 游客登录保存用户json key
	 */
	public static final String KEY_GUEST_USER_NAME = "userName";
	public static final String KEY_GUEST_USER_PWD = "password";
	public static final String KEY_GUEST_USER_TIME = "lastLoginTime";
	/**
	 *  MkRegisterView 注册页面提供给其他view，存储useType的key。
	 */
	public static final String MK_RegisterType = "RegisterType ";
	public static final String MK_RegActivity = "MK_RegActivity";

	public static final String MK_CodeType = "CodeType";
	/**
	 * 手机绑定CodeType
	 */
	public static final String MK_PhoneTypeToBindPhone = "XS_BindPhone";
	/**
	 * 修改密码的CodeType
	 */
	public static final String MK_PhoneTypeToForgetPassword = "XS_ForgetPassword";
	/**
	 * DES 加密方式密钥。
	 */
	public static final String DESKEY = "YOUR_DES_KEY";
	public static final String ROOT_PATH = "MkGameSDK" + File.separator;
	/**
	 * Folder, relative to the external storage root, that holds the shared copy of mk_sdk_user.db.
	 * With '/' as separator this reads "MkGameSDK//platform/", and java.io.File reduces the
	 * doubled separator when it resolves the path.
	 */
	public static final String PLATFORM_PATH = ROOT_PATH + File.separator + "platform" + File.separator;
	public static final String MKPAY_URL = MkConstant.MKSERVER_URL + "/api.php/pay/topay";
	public static final String MKAPI_URL = MkConstant.MKSERVER_URL + "/api.php";
}
