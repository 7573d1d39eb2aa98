/*
 * Base for SDK API requests. It snapshots the SDK's device, game and user identifiers into fields
 * when an object is built. It also turns a map of request fields into loopj RequestParams that
 * carry an MD5 signature. The identifier getters read live values from the MkSDK singleton and
 * UsLocalSaveHelper on every call, so a field and its getter can differ if SDK state changes after
 * construction.
 */
package com.mk.sdk.models.request;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 基础请求
 */
public class MKBaseRequset {

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    /**
     * Each field below is filled by calling its getter during construction, in declaration order,
     * so it holds whatever the SDK reported at that moment.
     */
    private String sdkVersion = MkConstant.MKSDKVERSION;       //SDK版本
    private int gameId = getGameId();            //游戏ID
    private int subGameId = getSubGameId();      //分区ID
    private int platformId = 2;       //平台Id
    private String method;            //方法名
    private String imei = getImei();       //设备标识
    private String mac = getMac();
    private String spkgId = getSpkgId();
    private String token = getToken();    //用户登陆之后返回的 Token
    private String devId = getDevId();       //imei的md5
    private String androidId = getAndroidId();  //AndroidID的md5
    private boolean sim = getSim();    //是否安装SIM卡（true:false）
    private String oaid = getOaid();                //设备Oaid
    private String randomStr = "";   //随机字符串

    public String getToken() {
        return  MkSDK.getInstance().getCurrentUser().getToken().isEmpty() ? token : MkSDK.getInstance().getCurrentUser().getToken();
    }

    public String getDevId() {
        return MKBizUtils.md5(getImei());
    }

    public void setMethod(String method) {
        this.method = method;
    }


    public int getGameId() {
        return MkSDK.getInstance().getGameId();
    }

    public String getImei() {
        return MkSDK.getInstance().getImei();
    }

    public String getMac() {
        return MkSDK.getInstance().getMac();
    }

    public int getSubGameId() {
        return MkSDK.getInstance().getSubGameId();
    }

    public String getSpkgId() {
        return MkSDK.getInstance().getSpkgId();
    }

    public String getAndroidId() {
        return MKBizUtils.md5(MkSDK.getInstance().getAndroidId());
    }

    public boolean getSim() {
        return MkSDK.getInstance().getSim();
    }


    public String getOaid() {
        return UsLocalSaveHelper.getInstance().getDeviceOaid();
    }

    /**
     * Copies every map entry into the params. It then builds the sign string from the keys in
     * sorted order as key=value pairs with no separator, skipping null values. The API key is
     * appended and the MD5 of the result is stored under "sign". Example: {b=2, a=1} gives
     * "a=1b=2" followed by the API key.
     */
    public RequestParams getSignWith(Map<String ,String> fields){
        RequestParams para = new RequestParams();
        Set<String> keys = fields.keySet();
        ArrayList<String> newKeyArray = new ArrayList<>();
        for (String key : keys){
            Object objValue = fields.get(key);
            para.put(key, objValue);
            newKeyArray.add(key);
        }

        // Sorting makes the signature independent of the map's iteration order.
        Collections.sort(newKeyArray);
        String genStr = "";
        for (String sortKey : newKeyArray){
            Object value = fields.get(sortKey);
            if (value != null){
                genStr = genStr + sortKey + "=" + value;
            }
        }

        // The API key follows the last pair directly, with no separator.
        genStr = genStr + MkSDK.getInstance().getApiKey();
        String md5 = MKBizUtils.md5(genStr);
        para.put("sign", md5);
        return para;
    }

}
