/*
 * Parses role reports from a JSON string into one shared object and maps the report's action code
 * to a number or a label. Every data field is static, so the single instance, and every reference
 * returned by getInstance, always shows the latest values. getInstance overwrites only the keys
 * present in the JSON, so a key missing from a later report keeps its earlier value. On empty
 * input nothing changes. On a parse error, fields read before the failure stay updated and the
 * rest keep their old values.
 */
package com.welbelix.h5.nativesdk.entity;

import android.text.TextUtils;

import com.welbelix.h5.nativesdk.util.Logger;

import org.json.JSONObject;

public class H5GameRoleInfo {

	/**
	 * 选择服务器
	 */
	public static final int COMMIT_SELECT_SERVER = 1;

	/**
	 * 创建角色
	 */
	public static final int COMMIT_CREATE_ROLE = 2;

	/**
	 * 开始游戏
	 */
	public static final int COMMIT_START_GAME = 3;

	/**
	 * 角色升级
	 */
	public static final int COMMIT_LEVEL_UP = 4;

	/**
	 * 游戏退出
	 */
	public static final int COMMIT_LOGOUT = 5;

	/**
	 * Created on the first getInstance call; later calls reuse it.
	 */
	private static H5GameRoleInfo instance = null;

	/**
	 * Static fields written through the instance reference, so they hold one value for the whole
	 * process.
	 */
	private static String serverId = "";
	private static String serverName = "";
	private static String roleId = "";
	private static String roleName = "";
	private static String roleLevel = "";
	private static String vipLevel = "";
	private static String roleChangeTime = "";
	private static String jhMNum = "";
	private static String createRoleTime = "";

	// 上传的信息类型
	// 1为选择服务器；
	// 2为创建角色；
	// 3为进入游戏；
	// 4为角色升级；
	// 5为游戏退出；
	private static String uploadRoleAction = "";

	/**
	 * String forms of the action codes, matched exactly with equals.
	 */
	public static final String TYPE_SELECT_SERVER = "1";
	public static final String TYPE_CREATE_ROLE = "2";
	public static final String TYPE_START_GAME = "3";
	public static final String TYPE_LEVEL_UP = "4";
	public static final String TYPE_LOGOUT = "5";

	private H5GameRoleInfo() {

	}

	public static H5GameRoleInfo getInstance(String jsonString) {

		if (instance == null) {
			instance = new H5GameRoleInfo();
		}

		try {

			// Null or empty input is only logged; the instance comes back with its previous
			// values.
			if (TextUtils.isEmpty(jsonString)) {
				Logger.e("new H5GameRoleInfo, jsonString is empty");

			} else {
				// Malformed text makes this constructor throw JSONException, which is caught
				// below.
				JSONObject jo = new JSONObject(jsonString);
				if (jo.has("serverId")) {
					// getString also accepts non-string values: {"serverId":101} stores "101".
					instance.serverId = jo.getString("serverId");
				}

				if (jo.has("serverName")) {
					instance.serverName = jo.getString("serverName");
				}

				if (jo.has("roleId")) {
					instance.roleId = jo.getString("roleId");
				}

				if (jo.has("roleName")) {
					instance.roleName = jo.getString("roleName");
				}

				if (jo.has("roleLevel")) {
					instance.roleLevel = jo.getString("roleLevel");
				}

				if (jo.has("vipLevel")) {
					instance.vipLevel = jo.getString("vipLevel");
				}

				if (jo.has("roleChangeTime")) {
					instance.roleChangeTime = jo.getString("roleChangeTime");
				}

				if (jo.has("jhMNum")) {
					instance.jhMNum = jo.getString("jhMNum");
				}

				if (jo.has("createRoleTime")) {
					instance.createRoleTime = jo.getString("createRoleTime");
				}

				if (jo.has("uploadRoleAction")) {
					instance.uploadRoleAction = jo
							.getString("uploadRoleAction");
				}
			}
		} catch (Exception e) {
			Logger.e("解析角色Json数据出错：");
			Logger.e("parseJsonStr Exception, H5GameRoleInfo jsonString="
					+ jsonString);
			Logger.e(e.getMessage(), e);
		}

		return instance;
	}

	/**
	 * 获取选择的服务器Id
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * 获取选择的服务器名称
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * 获取创建角色的Id
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * 获取创建角色的名称
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * 获取角色等级
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * 获取角色的VIP等级
	 */
	public String getVipLevel() {
		return vipLevel;
	}

	/**
	 * 获取角色的change time
	 */
	public String getRoleChangeTime() {
		return roleChangeTime;

	}

	public String getJhMNum() {
		return jhMNum;
	}

	/**
	 * 获取角色的创建时间
	 */
	public String getCreateRoleTime() {
		return createRoleTime;
	}

	/**
	 * 获取上传角色的状态 1-选择服务器，2-创建角色，3-进入游戏，4-角色升级，5-游戏退出
	 */
	public String getUploadRoleAction() {
		return uploadRoleAction;
	}

	/**
	 * Exact string match only: "4" gives 4, while "04" or "" gives 0.
	 */
	public int getDataType() {
		int value = 0;
		if (TYPE_SELECT_SERVER.equals(uploadRoleAction)) {
			value = COMMIT_SELECT_SERVER;

		} else if (TYPE_CREATE_ROLE.equals(uploadRoleAction)) {
			value = COMMIT_CREATE_ROLE;

		} else if (TYPE_START_GAME.equals(uploadRoleAction)) {
			value = COMMIT_START_GAME;

		} else if (TYPE_LEVEL_UP.equals(uploadRoleAction)) {
			value = COMMIT_LEVEL_UP;

		} else if (TYPE_LOGOUT.equals(uploadRoleAction)) {
			value = COMMIT_LOGOUT;
		}
		return value;
	}

	/**
	 * Unknown codes fall through to the prefixed label built from the raw code, so "9" still
	 * produces a readable line.
	 */
	public String getDataTypeInfo() {
		String value = "额外类型:" + uploadRoleAction;
		if (TYPE_SELECT_SERVER.equals(uploadRoleAction)) {
			value = "选择服务器";

		} else if (TYPE_CREATE_ROLE.equals(uploadRoleAction)) {
			value = "创建角色";

		} else if (TYPE_START_GAME.equals(uploadRoleAction)) {
			value = "进入游戏";

		} else if (TYPE_LEVEL_UP.equals(uploadRoleAction)) {
			value = "角色升级";

		} else if (TYPE_LOGOUT.equals(uploadRoleAction)) {
			value = "游戏退出 ";
		}
		return value;
	}

	@Override
	public String toString() {
		return "H5GameRoleInfo [serverId=" + serverId + ", serverName="
				+ serverName + ", roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel
				+ ", roleChangeTime=" + roleChangeTime + ", jhMNum=" + jhMNum
				+ ", createRoleTime=" + createRoleTime + ", uploadRoleAction="
				+ uploadRoleAction + ", dateType=" + getDataTypeInfo() + "]";
	}

}
