/*
 * Client-side account calls for a game SDK. Each public network method fills an MKUsersRequest
 * with a server action name and a 10-character random string, and some methods also add device
 * details. The request is then signed and posted asynchronously to one endpoint. The bean is
 * flattened to a string map through a Gson round trip so getSignWith can build the posted
 * RequestParams from its fields. Replies share one envelope: errorCode 0 means success, and any
 * result is read from data; otherwise errorMsg goes to the callback's managerFail. Login and
 * registration also report the user id to analytics trackers, and local helpers persist login
 * details and the heartbeat loop setting.
 */
package com.mk.sdk.manager.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKUserLoginRecordModel;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own. Every method is static and returns void, so network results reach
 * callers only through the callback passed in, and methods without a callback give the caller no
 * result.
 */
public class MKUsersManager extends MKBaseManager {

    /**
     * @param username            用户名
     * @param password            密码
     * @param phoneNumber         手机号
     * @param verifyCode          验证码
     * @param type                用户类型
     * @param loginCallback       回调
     */
    public static void login(final String username, final String password,
                             final String phoneNumber, final String verifyCode,
                             final int type,
                             final MKCallback.IMKLoginCallback loginCallback) {
        // Returns at once; the outcome arrives later on loginCallback. Each path through the
        // handlers below ends in one call to either loginSuccess or managerFail, apart from
        // unchecked exceptions.
        MkLog.i("MKUsersManager login");
        // Both credential pairs are copied in whatever the type, so a phone login may pass null
        // for username and password. With Gson's default settings, null String fields drop out of
        // the map built below.
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setUsername(username);
        usersRequest.setPassword(password);
        usersRequest.setPhoneNumber(phoneNumber);
        usersRequest.setVerifyCode(verifyCode);
        usersRequest.setUserType(type);
        // The method string selects the server action. Every call in this class posts to the same
        // endpoint, so this value is what tells them apart, and it travels with the other signed
        // fields.
        usersRequest.setMethod("login");

        // Device fields (OS release, carrier text, device type, network type and resolution) are
        // read through MkSDK's stored context, which must already be set when this runs.
        usersRequest.setOs(android.os.Build.VERSION.RELEASE); //设备操作系统
        usersRequest.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext())); //运营商
        String systemModel = android.os.Build.MODEL; //系统型号
        String deviceBrand = android.os.Build.MANUFACTURER; //系统品牌
        // Manufacturer and model are joined with one space, so a manufacturer "M" and a model "X1"
        // produce "M X1".
        usersRequest.setDeviceType(deviceBrand + " " + systemModel); //终端设备
        usersRequest.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext())); //网络

        usersRequest.setResolution(MKBizUtils.getScreenResolution(MkSDK.getInstance().getContext())); //分辨率
        // A fresh 10-character random string goes into every request, so two otherwise identical
        // requests still differ in their signed content.
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        // The JSON round trip turns the bean into a flat String-to-String map. Gson writes each
        // non-null field, and reading back with a Map<String, String> type turns numbers into
        // their text, so a user type of 2 arrives as "2".
        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        // getSignWith turns the flattened map into the posted parameters. The map must be built
        // after every setter call, or values set later would be missing from it.
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        // The post is asynchronous, so login returns before any callback fires. The handlers below
        // decide success from the JSON body's errorCode, not from the HTTP layer alone.
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    // getInt throws JSONException when errorCode is absent or not numeric. That
                    // lands in the catch below and reports the data-error message.
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // On Android, getString returns the JSON text of data even when it is a
                        // nested object, and Gson then parses that text into MKUsersResponse. A
                        // missing data key throws and takes the data-error path.
                        String data = jsonObject.getString("data");
                        MKUsersResponse usersRespone = new Gson().fromJson(data, MKUsersResponse.class);

                        // The caller learns of success before the analytics calls run, so its
                        // callback has already fired even if a tracker call throws an unchecked
                        // exception afterwards.
                        loginCallback.loginSuccess(usersRespone);

                        // The user id is turned into text by prefixing an empty string. The other
                        // arguments are fixed placeholder values: -1, "unknown" twice, unknown
                        // gender and "-1".
                        ReYunGame.setLoginWithAccountID("" + usersRespone.getUserId(), -1, "unknown",
                                "unknown", ReYunGame.Gender.UNKNOWN, "-1");
                        TrackingIO.setLoginSuccessBusiness(usersRespone.getUserId());

                        // The success log serializes the whole response back to JSON, so every
                        // field Gson maps, the user id included, appears in the log.
                        MkLog.i("登陆成功：" + new Gson().toJson(usersRespone));
                    } else {
                        // Any non-zero code is passed to managerFail with the server's errorMsg
                        // text unchanged. A reply without errorMsg throws instead and reports the
                        // data-error message.
                        String errorMsg = jsonObject.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                // Transport-level failures ignore both the status code and the body and always
                // report the network-error message.
                loginCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * @param username            用户名
     * @param password            密码
     * @param phoneNumber         手机号
     * @param verifyCode          验证码
     * @param type                用户类型
     * @param loginCallback       回调
     */
    public static void registerUser(final String username, final String password,
                                    final String phoneNumber, final String verifyCode,
                                    final int type,
                                    final MKCallback.IMKLoginCallback loginCallback) {
        // Builds the same fields as login but with the register action. Reply handling also
        // matches login, except for which analytics events are sent on success.
        MkLog.i("MKUsersManager registerUser");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setUsername(username);
        usersRequest.setPassword(password);
        usersRequest.setPhoneNumber(phoneNumber);
        usersRequest.setVerifyCode(verifyCode);
        usersRequest.setUserType(type);
        usersRequest.setMethod("register");

        usersRequest.setOs(android.os.Build.VERSION.RELEASE); //设备操作系统
        usersRequest.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext())); //运营商
        String systemModel = android.os.Build.MODEL; //系统型号
        String deviceBrand = android.os.Build.MANUFACTURER; //系统品牌
        usersRequest.setDeviceType(deviceBrand + " " + systemModel); //终端设备
        usersRequest.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext())); //网络

        usersRequest.setResolution(MKBizUtils.getScreenResolution(MkSDK.getInstance().getContext())); //分辨率
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串


        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = jsonObject.getString("data");
                        MKUsersResponse usersReponse = new Gson().fromJson(data, MKUsersResponse.class);

                        loginCallback.loginSuccess(usersReponse);
                        // The registration trackers receive the user id as returned, with
                        // placeholder gender and empty trailing values, after loginSuccess has
                        // already run.
                        ReYunGame.setRegisterWithAccountID(usersReponse.getUserId(), "unknown", ReYunGame.Gender.UNKNOWN, "-1", "", "");
                        TrackingIO.setRegisterWithAccountID(usersReponse.getUserId());

                        MkLog.i("注册成功：" + new Gson().toJson(usersReponse));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                loginCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * 初始化
     *
     * @param initCallback 回调
     */
    public static void init(final MKCallback.IMKInitCallback initCallback) {
        // Sends only the init action, the random string and device details, with no user data. On
        // success the data object is parsed into MKInitResponeModel and handed to initSuccess.
        MkLog.i("MKUsersManager init");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("init");

        usersRequest.setOs(android.os.Build.VERSION.RELEASE); //设备操作系统
        usersRequest.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext())); //运营商
        String systemModel = android.os.Build.MODEL; //系统型号
        String deviceBrand = android.os.Build.MANUFACTURER; //系统品牌
        usersRequest.setDeviceType(deviceBrand + " " + systemModel); //终端设备
        usersRequest.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext())); //网络

        usersRequest.setResolution(MKBizUtils.getScreenResolution(MkSDK.getInstance().getContext())); //分辨率
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = jsonObject.getString("data");
                        MKInitResponeModel initResponeModel = new Gson().fromJson(data, MKInitResponeModel.class);

                        initCallback.initSuccess(initResponeModel);

                        MkLog.i("初始化：" + new Gson().toJson(initResponeModel));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        initCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    initCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                initCallback.managerFail("网络异常");
            }
        });
    }


    /**
     * @param phoneNumber               手机号码
     * @param verifyCode                验证码
     * @param password                  新密码
     * @param resetPasswordcallback     回调
     */
    public static void resetPassword(final String phoneNumber, final String verifyCode,
                                     final String password, final MKCallback.IMKResetPasswordCallback resetPasswordcallback) {
        // Carries the phone number, verification code and new password but no device details, so
        // its signed field set is smaller than login's.
        MkLog.i("MKUsersManager resetPassword");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("resetPassword");
        usersRequest.setPassword(password);
        usersRequest.setPhoneNumber(phoneNumber);
        usersRequest.setVerifyCode(verifyCode);
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // No data field is read on success, so a reply with errorCode 0 succeeds
                        // here even if it has no data.
                        resetPasswordcallback.resetSuccess();
                        MkLog.i("重置密码成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        resetPasswordcallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetPasswordcallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                resetPasswordcallback.managerFail("网络异常");
            }
        });
    }

    /**
     * @param getUserCenterInfoCallback    回调
     */
    public static void getUserCenterInfo(final MKCallback.IMKGetUserCenterInfoCallback getUserCenterInfoCallback) {
        // Sends just the getUserInfo action and a random string. The reply's data is parsed into
        // the same MKUsersResponse type that login and registration use.
        MkLog.i("MKUsersManager getUserCenterInfo");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("getUserInfo");
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = jsonObject.getString("data");
                        MKUsersResponse usersRespone = new Gson().fromJson(data, MKUsersResponse.class);

                        getUserCenterInfoCallback.getUserCenterInfoSuccess(usersRespone);

                        MkLog.i("获取用户中心：" + new Gson().toJson(usersRespone));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        getUserCenterInfoCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getUserCenterInfoCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                getUserCenterInfoCallback.managerFail("网络异常");
            }
        });
    }


    /**
     * 安装统计
     * @param installCallback 回调
     */
    public static void install(final MKCallback.IMKInstallCallback installCallback) {

        // Install statistics: sends the install action with no device details. The success log
        // line is written before installSuccess is called.
        MkLog.i("MKUsersManager install");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("install");
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        MkLog.i("安装统计成功");
                        installCallback.installSuccess();
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        installCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    installCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                installCallback.managerFail("网络异常");
            }
        });

    }


    /**
     * 获取验证码
     *
     * @param phoneNumber 手机号
     * @param codeType    验证码类型
     * @param getVerifyCodeCallback 回调
     */
    public static void getVerifyCode(String phoneNumber, int codeType, final MKCallback.IMKGetVerifyCodeCallback getVerifyCodeCallback) {
        // codeType is passed through to the server as given, next to the phone number. The reply's
        // data is not read; only errorCode decides which callback runs.
        MkLog.i("MKUsersManager registerUser");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setPhoneNumber(phoneNumber);
        usersRequest.setCodeType(codeType);
        usersRequest.setMethod("getVerifyCode");
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        getVerifyCodeCallback.getVerifyCodeSuccess();

                        MkLog.i("获取验证码成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        getVerifyCodeCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getVerifyCodeCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                getVerifyCodeCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * @param phoneNumber 手机号
     * @param verfycode 验证码
     * @param method 方法名
     * @param verifyCodeCallback 回调
     */
    public static void verifyCode(String phoneNumber, String verfycode, String method, final MKCallback.IMKVerifyCodeCallback verifyCodeCallback) {
        // The action name comes from the caller, so one method can drive any server action that
        // takes a phone number and a code. A null method would leave the action field out of the
        // map built below.
        MkLog.i("MKUsersManager registerUser");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setPhoneNumber(phoneNumber);
        usersRequest.setVerifyCode(verfycode);
        usersRequest.setMethod(method);
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串
        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        verifyCodeCallback.verifyCodeSuccess();
                        MkLog.i("验证成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        verifyCodeCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCodeCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                verifyCodeCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * 修改密码
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @param updatePasswordCallback 回调
     */
    public static void updatePassword(String oldPassword, String newPassword, final MKCallback.IMKUpdatePasswordCallback updatePasswordCallback) {
        // The old and new passwords travel as separate fields, and the new one uses the same field
        // that login and registration fill with the password. No device details are sent.
        MkLog.i("MKUsersManager updatePassword");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setOldPassword(oldPassword);
        usersRequest.setPassword(newPassword);

        usersRequest.setMethod("updatePassword");
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串
        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);
        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // Unlike most other actions here, success is reported without a log line.
                        updatePasswordCallback.updatePasswordSuccess();
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        updatePasswordCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    updatePasswordCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                updatePasswordCallback.managerFail("网络异常");
            }
        });

    }


    /**
     * 角色上报
     *
     * @param role 角色数据
     */
    public static void saveRole(MKRole role) {
        // role must be non-null, because its getters are called directly. There is no callback, so
        // the caller gets no result from this report.
        MkLog.i("MKUsersManager saveRole");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("reportRole");
        usersRequest.setServerName(role.getServerName());
        usersRequest.setServerId(role.getServerId());
        usersRequest.setRoleId(role.getRoleId());
        usersRequest.setRoleName(role.getRoleName());
        // Login time and level are copied from MKRole as they are; the map step below flattens
        // whatever types they have into text.
        usersRequest.setLoginTime(role.getLoginTime());
        usersRequest.setRoleLevel(role.getRoleLevel());
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10));

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                // The full response body is logged for every HTTP-level success, whatever its
                // errorCode. Transport failures below produce no log at all.
                MkLog.i("saveRole response = " + jsonObject.toString());
                try {
                    jsonObject.getInt("errorCode");
                } catch (JSONException e) {

                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {

            }
        });

    }

    /**
     * 发送心跳
     *
     * @param role 角色数据
     */
    public static void sendHeart(MKRole role) {
        // Unlike saveRole, this method accepts a null role. The request then carries only the
        // heartbeat action and the random string.
        MkLog.i("MKUsersManager sendHeart");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("sendHeartbeat");
        // With a null role, the role and server fields are never set, so they keep whatever
        // defaults MKUsersRequest gives them.
        if (role != null) {
            usersRequest.setRoleId(role.getRoleId());
            usersRequest.setRoleName(role.getRoleName());
            usersRequest.setServerId(role.getServerId());
        }
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10));

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    // Only a successful heartbeat leaves a trace, a log line. No caller receives
                    // either the outcome or any error text.
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        MkLog.i("发送心跳成功");
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {

            }
        });

    }



    /**
     * 打开本地数据库（可写），不写入数据，然后关闭
     */
    public static void addUser(MKUserLoginRecordModel user) {
        // getWritableDatabase makes SQLiteOpenHelper run the helper's create or upgrade step when
        // the database file is new or older than VERSION. The helper is then closed straight away.
        MKSQLiteOpenHelper dbHelper = new MKSQLiteOpenHelper(MkSDK.getInstance().getContext(), MKSQLiteOpenHelper.DATABASE_NAME, null, MKSQLiteOpenHelper.VERSION);
        dbHelper.getWritableDatabase();
        dbHelper.close();
    }


    /**
     * @param activity  上下文
     * @param username  用户名
     * @param password  密码
     * @param loginType 登录方式，-1 时不保存
     */
    public static void saveLoginInfo(Activity activity, String username, String password, int loginType) {
        // Only a masked password reaches the log; the real value is written to preferences below.
        String param = "username :" + username + "; " + "password :" + "******";
        MkLog.i("saveLoginInfo:" + param);
        // Every call stores both credentials, turns auto-login on and marks first login as done.
        MKSharedPreferencesUtils.setParam(activity, "username", username);
        MKSharedPreferencesUtils.setParam(activity, "password", password);
        MKSharedPreferencesUtils.setParam(activity, "isAutoLogin", true);
        MKSharedPreferencesUtils.setParam(activity, "isFirstLogin", false);
        // -1 means keep the stored login type. saveLoginInfo(a, "u", "p", 2) stores 2, and a later
        // two-argument call passes -1, which leaves that 2 in place.
        if (loginType != -1) {
            MKSharedPreferencesUtils.setParam(activity, "loginType", loginType);
        }
    }

    /**
     * @param activity  上下文
     * @param username  用户名
     * @param password  密码
     */
    public static void saveLoginInfo(Activity activity, String username, String password) {
        // Delegates with -1, so this overload never changes the saved login type.
        saveLoginInfo(activity, username, password, -1);
    }


    /**
     * 实名认证
     * @param context   上下文（应用）
     * @param realName   真实姓名
     * @param idCardNum   身份证号码
     * @param verifyCallback   回调
     */
    public static void realNameVerify(Context context, String realName, String idCardNum, final MKCallback.IMKRealNameVerifyCallback verifyCallback) {

        // Sends the real name and ID number with device type, network and resolution, but not the
        // OS release or carrier. The device values are read through MkSDK's stored context.
        MkLog.i("MKUsersManager realNameVerify");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setIdName(realName);
        usersRequest.setIdNo(idCardNum);
        usersRequest.setMethod("verifyIdCard");

        String systemModel = android.os.Build.MODEL; //系统型号
        String deviceBrand = android.os.Build.MANUFACTURER; //系统品牌
        usersRequest.setDeviceType(deviceBrand + " " + systemModel); //终端设备
        usersRequest.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext())); //网络

        usersRequest.setResolution(MKBizUtils.getScreenResolution(MkSDK.getInstance().getContext())); //分辨率
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {

                        // Both branches read errorMsg with optString, so a missing key yields an
                        // empty string rather than the data-error path. On success that text is
                        // passed to verifySuccess as its message.
                        String msg = jsonObject.optString("errorMsg");
                        verifyCallback.verifySuccess(msg);
                    } else {
                        String errorMsg = jsonObject.optString("errorMsg");
                        verifyCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                verifyCallback.managerFail("网络异常");
            }
        });

    }

    /**
     * 上报在线心跳
     * @param context   上下文（应用）
     * @param heartTrackingCallback   回调
     */
    public static void reportHeatTracking(Context context, final MKCallback.IMKHeartTrackingCallback heartTrackingCallback) {

        // Online-time heartbeat with the same device fields as realNameVerify. The reply's data
        // supplies the total online time, an online flag and a tip, and also sets the local
        // heartbeat loop value.
        MkLog.i("MKUsersManager reportHeatTracking");
        MKUsersRequest usersRequest =  new MKUsersRequest();
        usersRequest.setMethod("onlineHeart");

        String systemModel = android.os.Build.MODEL; //系统型号
        String deviceBrand = android.os.Build.MANUFACTURER; //系统品牌
        usersRequest.setDeviceType(deviceBrand + " " + systemModel); //终端设备
        usersRequest.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext())); //网络

        usersRequest.setResolution(MKBizUtils.getScreenResolution(MkSDK.getInstance().getContext())); //分辨率
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        String myData = new Gson().toJson(usersRequest);
        Map<String, String> map = new Gson().
                fromJson(myData, new TypeToken<Map<String, String>>() {
                }.getType());
        RequestParams params = usersRequest.getSignWith(map);

        String url = "https://api.sdk-service.example/api.php";
        MKHttp.asyncHttpPost(url, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optInt and optString return 0 and an empty string for missing keys, so a
                        // data object without onlinetimeTotal reports 0 rather than failing.
                        int onlinetimeTotal = data.optInt("onlinetimeTotal");
                        int isOnline = data.optInt("isOnline");
                        String tip = data.optString("tip");

                        // onlineType is stored in UsLocalSaveHelper before reportSuccess runs, so
                        // code triggered by the callback already sees the new loop setting. A
                        // missing onlineType stores 0.
                        UsLocalSaveHelper.getInstance().setBeatLoop(data.optInt("onlineType"));
                        heartTrackingCallback.reportSuccess(onlinetimeTotal, isOnline, tip);

                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        heartTrackingCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    // This handler logs through MkLog with the exception rather than printing the
                    // stack trace, then reports the data-error message like the other methods.
                    MkLog.e(e.getMessage(), e);
                    heartTrackingCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                // As elsewhere, transport failures ignore the status and body and report the
                // network-error message.
                heartTrackingCallback.managerFail("网络异常");
            }
        });
    }

}
