/*
 * Static, stateless helpers for the SDK. They cover small text file reads and writes, toasts,
 * storage and phone-state permission checks, and flattening JSON into a map. They also read app
 * metadata, check whether the app is in the foreground, exit the process and pull the method
 * parameter out of a form-encoded post body.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MkUtil {

    public static boolean isSDMOUNTED() {
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
        // state and gives false.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        } else {
            return true;
        }
    }

    public static String readerFile(String filePath) {
        // A missing path or a directory gives ""; lines are joined with no separator, so a file
        // with "a" and "b" on two lines gives "ab", and a read error returns what was read before
        // it.
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return sb.toString();
        }
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static boolean writeTxtFile(String content, String path, String fileName) {
        boolean success = false;
        // Creates missing directories, then overwrites the file with UTF-8 bytes; true only when
        // write and close succeed, and any exception, including from null content, gives false.
        String filePath = path + File.separator + fileName;
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                byte[] b = content.getBytes("utf-8");
                fos.write(b);
            } finally {
                fos.close();
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * toast提示
     */
    public static void showTip(Activity activity, String message) {
        showTip(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * toast提示
     */
    public static void showTip(Activity activity, String message, int duration) {
        // A null activity or message is dropped silently; a finishing Activity gets no toast and
        // the message goes to the error log instead.
        if (activity == null) {
            return;
        }

        if (message == null) {
            return;
        }

        if (!activity.isFinishing()) {
            Toast.makeText(activity, message, duration).show();
        } else {
            if (message != null) {
                MkLog.e("showTip:" + message);
            }
        }
    }


    //检查存储器写的权限
    public static boolean checkWriteStoragePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkReadStoragePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkReadPhoneStatePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 把Json的字符串解析到HashMap中，嵌套的对象和数组展开到同一个集合
     *
     * @param valueMap key-value集合
     * @param jsonStr json字符串
     * @return HashMap key-value集合，解析出错时为null
     */
    private static HashMap<String, Object> parseJsonObjectData(HashMap<String, Object> valueMap, String jsonStr) {
        JSONObject jsonObject;
        try {
            // Nested objects flatten into the one map passed in, so keys share a namespace: for
            // {"a":1,"b":{"a":2}}, visited in that order, "a" ends as 2 and no "b" entry exists.
            // On a parse error this call returns null, while entries already added stay in the
            // caller's map.
            jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();

                    Object value = jsonObject.opt(key);
                    // opt returns null only for an absent key; a JSON null arrives as
                    // JSONObject.NULL and is stored like any value.
                    if (value == null) {
                        MkLog.e("parseJson, key=" + key + ", value is null");
                    }
                    if (jsonObject.opt(key) instanceof JSONObject) {
                        parseJsonObjectData(valueMap, jsonObject.opt(key).toString());
                    } else if (jsonObject.opt(key) instanceof JSONArray) {
                        parseJSONArrayData(valueMap, jsonObject, key, value);
                    } else {
                        valueMap.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getMapForJson:" + e.getMessage(), e);
            valueMap = null;
        }
        return valueMap;
    }

    private static void parseJSONArrayData(HashMap<String, Object> valueMap, JSONObject jsonObject, String key,
            Object value) {
        // An array holding strings or integers is stored whole under its key; nested objects are
        // flattened into the map; other element types, and an empty array, add nothing.
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.opt(i) instanceof String || jsonArray.opt(i) instanceof Integer) {
                valueMap.put(key, value);
            } else if (jsonArray.opt(i) instanceof JSONObject || jsonArray.opt(i) instanceof JSONArray) {
                parseJsonObjectData(valueMap, jsonArray.opt(i).toString());
            }
        }
    }

    public static String getAppName(Context context) {
        PackageManager mPm = context.getPackageManager();
        String appName = "";
        try {
            appName = mPm.getPackageInfo(context.getPackageName(), 8192).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            MkLog.e(e.getMessage());
        }

        return appName;
    }

    public static int getApkTargetVersion(Context context) {
        // 0 on failure, which needRequestPermission then treats as a pre-M target.
        int targetVersion=0;
        try {
            targetVersion= context.getApplicationInfo().targetSdkVersion;
        }catch (Exception ex){
            MkLog.e(ex.getMessage(), ex);
        }
        return targetVersion;
    }

    public static boolean needRequestPermission(Context context){
        boolean needRequest=true;
        //判断当前系统版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            needRequest=false;
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && getApkTargetVersion(context)<Build.VERSION_CODES.M){
            needRequest=false;
        }
        return needRequest;
    }

    public static boolean hasGetImeiPermission(Activity act){
        return checkReadPhoneStatePermission(act);
    }

    public static boolean needRequestImeiPermission(Activity act){
        boolean needRequest = false;
        // True only below Android Q while READ_PHONE_STATE is missing; from Q on, or on any
        // exception, the answer is false.
        try{
            int sdkInt = Build.VERSION.SDK_INT;
            boolean hasPermission = hasGetImeiPermission(act);

            if ((sdkInt >= Build.VERSION_CODES.Q) || hasPermission) {
                needRequest = false;
                MkLog.d("不需要获取imei权限, Sdk Int:" + sdkInt + ", Permission:" + hasPermission);
            } else {
                needRequest = true;
            }
        } catch (Exception ex) {
            MkLog.e(ex.getMessage(), ex);
        }

        return needRequest;
    }

    public static void exitApp(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        // The process is killed whether or not the Activity was already finishing.
        int currentPid = android.os.Process.myPid();   // 获取当前进程的 ID
        android.os.Process.killProcess(currentPid);    // 结束进程
    }

    /**
     * 判断app是否在前台运行
     */
    public static boolean appIsRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The task list shows only this app's own tasks on current Android, so the importance of
        // this app's own process tells instead. A process missing from the list is not in front.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts; a process that is visible but not in
                    // front reports IMPORTANCE_VISIBLE and gives false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 获取请求method的方法名; the parameter may stand anywhere in the post string, and a missing
     * one gives ""
     */
    public static String getPostParamMethodName(String postParams) {
        // Prefixing "&" lets a leading method match and keeps keys such as "xmethod" from
        // matching: "a=1&method=pay&b=2" splits into "&a=1" and "pay&b=2", and cutting at the next
        // "&" yields "pay".
        String[] parts = ("&" + postParams).split("&method=", 2);
        String methodStr = parts.length > 1 ? parts[1] : "";
        int end = methodStr.indexOf("&");
        return end < 0 ? methodStr : methodStr.substring(0, end);
    }
}
