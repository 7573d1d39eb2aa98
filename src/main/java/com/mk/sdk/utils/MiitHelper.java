/*
 * Fetches the device's OAID, VAID and AAID through the Msa MdidSdk library and hands them to an
 * AppIdsUpdater at most once per getDeviceIds call. getDeviceIds starts the library, which answers
 * asynchronously in OnSupport. If the library instead returns one of the failure codes at once,
 * the listener gets "unknown" for all three. onCallback guards the single delivery with
 * isCallbackAgain.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;
    /**
     * Reset at the start of each getDeviceIds and set after the first delivery, so a late
     * OnSupport after a failure code does not reach the listener again.
     */
    private boolean isCallbackAgain = false;

    public MiitHelper(AppIdsUpdater callback){
        this._listener = callback;
    }
    /**
     * 获取设备标识符OAID/VAID/AAID
     */
    public void getDeviceIds(Context cxt){
        isCallbackAgain = false;
        long startTime = System.currentTimeMillis();

        //通过反射调用
        int initResult = CallFromReflect( cxt);

        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        // Only codes the result map names as failures emit "unknown"; 0 and 1008614, the
        // asynchronous case, wait for OnSupport, which that map says may run on a worker thread.
        switch (initResult) {
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008615:
                // 获取信息失败的错误信息回调
                onCallback("unknown", "unknown", "unknown");
                break;
        }
        printLog("consume time:" + elapsed + "ms");
        // getInitResultMsg gives null for a code absent from its map, printed as "null".
        printLog("return value: " + String.valueOf(initResult)
                + " " + getInitResultMsg(initResult));
    }
    /**
     * appId获取更新接口定义
     */
    public interface AppIdsUpdater {
        void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid);
    }

    /**
     * 获取设备标识符OAID/VAID/AAID
     */
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * 以下方法是直接调用Msa的方法。
     */
    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    /**
     * 获取设备标识返回接口
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier returns with no callback, so the listener hears nothing for this call.
        if (supplier == null) {
            return;
        }
        // Empty or null ids become "unknown" so the listener's @NonNull parameters always get a
        // string.
        String oaid = getDevicesInfo(supplier.getOAID());
        String vaid = getDevicesInfo(supplier.getVAID());
        String aaid = getDevicesInfo(supplier.getAAID());
        printLog("_supplier " + supplier.isSupported()+ ", oaid:" + oaid);

        supplier.shutDown();
        // 获取信息成功的回调
        onCallback(oaid, vaid, aaid);
    }
    private String getDevicesInfo(String info) {
        return TextUtils.isEmpty(info) ? "unknown" : info;
    }
    private String getInitResultMsg(int code) {
        Map<Integer, String> msgMap = new HashMap<>();
        msgMap.put(0, "获取成功");
        msgMap.put(1008612, "不支持的设备");
        msgMap.put(1008613, "加载配置文件出错");
        msgMap.put(1008611, "不支持的设备厂商");
        msgMap.put(1008614, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        msgMap.put(1008615, "反射调用出错");
        return msgMap.get(code);
    }
    private void printLog(String msg) {
        MkLog.d("MiitHelper " + msg);
    }

    private void onCallback(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
        if ( _listener != null && !isCallbackAgain) {
            _listener.onIdsAvalid(oaid, vaid, aaid);
        }
        isCallbackAgain = true;
    }
}
