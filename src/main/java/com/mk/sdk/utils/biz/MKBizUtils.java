/*
 * Static helpers for device identity, environment probes and configuration. setMkClientUUID keeps
 * a random client id (mk plus an MD5 hex string) in step between SharedPreferences key client_uuid
 * and a file on external storage. getImei prefers the telephony device id and falls back to that
 * stored id. Other helpers read the MAC address, Android ID, carrier, screen size, network type,
 * asset properties, a channel marker inside the APK and signs of an emulator. Several catch
 * exceptions and return an empty string, null or false instead of throwing.
 */
package com.mk.sdk.utils.biz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 帮助方法
 */
@SuppressLint("HardwareIds")
public class MKBizUtils {
    /**
     * debug模式打印日志
     *
     * @param msg
     */
    public static void mkPrivateLogE(String msg) {
        // Logs through MkLog.d only when MkConstant.ISMKPRIVATELOG is set. mkManagerLogE below
        // does the same with MkLog.i and ISMKMANAGERLOG.
        if (MkConstant.ISMKPRIVATELOG) {
            MkLog.d(msg);
        }
    }

    public static void mkManagerLogE(String msg) {
        if (MkConstant.ISMKMANAGERLOG) {
            MkLog.i(msg);
        }
    }

    /**
     * 获取 Mac地址
     *
     * @return
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        // Returns whatever the current WifiInfo reports; exceptions from the service lookup are
        // not caught here.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取Android Id
     *
     * @return
     */
    public static String getAndroidId(Context context) {
        String ANDROID_ID = "";
        try {
            // Any exception during the lookup leaves the result as an empty string.
            ANDROID_ID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }

        return ANDROID_ID;
    }

    /**
     * 从SP中拿到 CLientUUID
     *
     * @param context
     * @return
     */
    private static String getClientUUID4SP(Context context) {
        // Returns an empty string when nothing has been stored under client_uuid.
        return (String) MKSharedPreferencesUtils.getParam(context, "client_uuid", "");
    }

    /**
     * 将CLientUUID放到SP中
     *
     * @param activity
     * @param uuidStr
     */
    private static void setClientUUID4SP(Activity activity, String uuidStr) {
        MKSharedPreferencesUtils.setParam(activity, "client_uuid", uuidStr);
    }

    /**
     * 同步SP与本地文件中的ClientUUID，两处都没有时新建一个
     */
    public static void setMkClientUUID(Activity mActivity) {

        // There are four cases. If neither copy exists, a new id goes to both. If only the file
        // has one, it is copied to SharedPreferences. If only SharedPreferences has one, it is
        // copied to the file. If both exist, nothing is written, even if they differ.
        String uuid4SP = getClientUUID4SP(mActivity);
        String uuid4File = readUUID4LocalFile(mActivity);
        if (TextUtils.isEmpty(uuid4SP) && TextUtils.isEmpty(uuid4File)) {
            String uuidStr = createMkUUID(mActivity);
            setClientUUID4SP(mActivity, uuidStr);
            writeUUID2LocalFile(mActivity, uuidStr);
        } else if (TextUtils.isEmpty(uuid4SP) && !TextUtils.isEmpty(uuid4File)) {
            setClientUUID4SP(mActivity, uuid4File);
        } else if (!TextUtils.isEmpty(uuid4SP) && TextUtils.isEmpty(uuid4File)) {
            writeUUID2LocalFile(mActivity, uuid4SP);
        }
    }

    /**
     * 解析生成 UUID 编码
     *
     * @return
     */
    private static String createMkUUID(Activity mActivity) {
        UUID uuid = UUID.randomUUID();
        // Hashes a random UUID and adds the mk prefix, giving a 34-character id: mk followed by 32
        // hex digits.
        return "mk" + md5(uuid.toString());
    }

    private static String readUUID4LocalFile(Activity mActivity) {
        String uuid = "";
        //先读就没有权限不要调用权限申请了
        if (MkUtil.checkReadStoragePermission(mActivity)) {
            // Only reached with read-storage permission. Otherwise the empty string stays and
            // setMkClientUUID treats the file copy as missing; no permission is requested.
            String mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            // The path root/ROOT_PATH/facno/mkfssdk.cfg must match writeUUID2LocalFile exactly, or
            // the two copies stop finding each other.
            String mFilePath = mRootPath + MkConstant.ROOT_PATH + File.separator + "facno" + File.separator
                    + "";
            String mFileName = "mkfssdk.cfg";
            uuid = MkUtil.readerFile(mFilePath + mFileName);
        }


        return uuid;
    }

    /**
     * 将UUID写入到一个文件中
     *
     * @param mActivity
     */
    private static void writeUUID2LocalFile(Activity mActivity, String mkUuid) {
        // Without write-storage permission nothing is written, and the id lives only in
        // SharedPreferences.
        if (MkUtil.checkWriteStoragePermission(mActivity)) {
            String mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            String mFilePath = mRootPath + MkConstant.ROOT_PATH + File.separator + "facno" + File.separator
                    + "";
            String mFileName = "mkfssdk.cfg";
            MkUtil.writeTxtFile(mkUuid, mFilePath, mFileName);
        }
    }

    /**
     * 判断版本是否不低于6.0
     *
     * @param context
     * @return true:该手机版本不低于6.0
     * false:该手机版本低于6.0
     */
    public static boolean isMarshmallow(Context context) {
        // True for API 23 and higher; the context argument is not read.
        boolean isMarshmallow = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMarshmallow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMarshmallow;
    }

    /**
     * 优先拿imei，拿不到时用SP中的ClientUUID
     *
     * @param activity
     * @return
     */
    public static String getImei(Activity activity) {
        mkPrivateLogE("getImei");
        String deviceID = "";

        try {
            // A null or empty device id falls back to the stored client id; this includes the
            // empty value returned without phone-state permission. If that is also missing, the
            // result is an empty string.
            deviceID = getPhoneIMEI(activity);
            if(TextUtils.isEmpty(deviceID) ){
                deviceID = getClientUUID4SP(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }

    public static boolean hasGetImeiPermission(Activity activity) {
        return MkUtil.checkReadPhoneStatePermission(activity);
    }

    /**
     * 获取手机 de deivceID
     *
     * @param activity
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getPhoneIMEI(Activity activity) {
        String phoneIMEI = "";

        try {
            //判断高版本是否拥有 获取手机唯一标识码的权限

            if(!hasGetImeiPermission(activity)){
                // Without READ_PHONE_STATE, an empty string is returned before TelephonyManager is
                // touched.
                return phoneIMEI;
            }

            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The value from getDeviceId is returned as is and may be null.
            phoneIMEI = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneIMEI;
    }

    /**
     * 获得多个IMEI码
     *
     * @param activity
     * @return
     */
    public static String[] getPhoneIMEIS(Activity activity) {
        String[] imeiArray = new String[]{"", "", ""};
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = telephonyManager.getClass();
            // The int overload of getDeviceId is looked up by reflection and called for slots 1
            // and 2; slot 0 comes from the plain call.
            Method method = telephonyClass.getMethod("getDeviceId", new Class[]{int.class});

            String imei1 = telephonyManager.getDeviceId();
            String imei2 = (String) method.invoke(telephonyManager, new Object[]{Integer.valueOf(1)});
            String meid = (String) method.invoke(telephonyManager, new Object[]{Integer.valueOf(2)});
            // The array is filled only after all three reads succeed, so any exception leaves all
            // three entries as empty strings.
            imeiArray[0] = imei1;
            imeiArray[1] = imei2;
            imeiArray[2] = meid;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return imeiArray;
    }

    /***
     * MD5加码 生成32位十六进制字符串
     *
     * @param inStr
     * @return
     */
    public static String md5(String inStr) {
        String hexString = "";
        // Null or empty input returns an empty string, and so does a missing MD5 algorithm.
        if (TextUtils.isEmpty(inStr)) {
            return hexString;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return hexString;
        }
        // getBytes uses the platform default charset, so non-ASCII input is hashed as that
        // charset's bytes.
        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        // 每个字节转为两位十六进制
        for (byte md5Byte : md5Bytes) {
            // Masking turns a signed byte into 0 to 255, and the zero pad keeps two digits per
            // byte. For example, -1 becomes ff and 10 becomes 0a, so 16 bytes give 32 characters.
            int val = md5Byte & 0xff;
            if (val < 16) {
                hexString += "0";
            }
            hexString += Integer.toHexString(val);
        }
        return hexString;
    }

    public static void getImage() {
    }

    /**
     * 读取 assets 下的配置文件
     *
     * @param context
     * @param assetsPropertiesFile
     * @return
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        Map<String, String> map = null;
        try {
            Properties pro = new Properties();
            InputStream in = context.getAssets().open(assetsPropertiesFile);
            try {
                // The stream is closed even when loading fails.
                pro.load(in);
            } finally {
                in.close();
            }

            map = new HashMap<>(1);
            // Keys and values are trimmed. If two keys trim to the same string, the one the entry
            // set yields first is kept.
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                if (!map.containsKey(keyStr)) {
                    map.put(keyStr, keyVal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, returns null rather than an empty map.
            map = null;
        }

        return map;
    }

    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 62 is the alphabet length, so every index is valid. A length of 0 or less returns an
            // empty string.
            int num = random.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }

    /**
     * 运营商类型 1：移动 2：联通 3：电信
     *
     * @param mActivity
     * @return
     */
    public static int getOperators(Activity mActivity) {
        int operatorType = 0;
        // Returns 0 when phone-state permission is missing, the subscriber id is null, or its
        // prefix matches none of the listed groups.
        if (MkUtil.checkReadPhoneStatePermission(mActivity)) {
            TelephonyManager mTm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String IMSI = mTm.getSubscriberId();
                if (IMSI == null) {
                    return operatorType;
                }
                // Prefixes map to the codes named in the javadoc; for example, a subscriber id
                // starting 46001 gives 2.
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    operatorType = 1;
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    operatorType = 2;
                } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                    operatorType = 3;
                }
            }
        }

        return operatorType;
    }

    /**
     * 获取 中文字符的运营商名称
     *
     * @return
     */
    public static String getOperators4Str(Activity mActivity) {
        String operatorsName = "未知";
        // The default branch is not reached, because getOperators only returns 0 to 3 and each of
        // these has a name.
        switch (getOperators(mActivity)) {
            case 0:
                operatorsName = "未知";
                break;
            case 1:
                operatorsName = "中国移动";
                break;
            case 2:
                operatorsName = "中国联通";
                break;
            case 3:
                operatorsName = "中国电信";
                break;
            default:
                break;
        }
        return operatorsName;
    }

    /**
     * 获取 屏幕分辨率
     *
     * @param context
     * @return
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = mDisplayMetrics.widthPixels;
        int heightPixels = mDisplayMetrics.heightPixels;
        float density = mDisplayMetrics.density;
        int densityDpi = mDisplayMetrics.densityDpi;
        mkPrivateLogE("Screen Ratio: " + "[" + widthPixels + "x" + heightPixels + "],density=" + density + ",densityDpi=" + densityDpi);
        mkPrivateLogE("Screen mDisplayMetrics: " + mDisplayMetrics);
        // Width comes first: a 1080 by 1920 display gives {1080, 1920}. The logs above run only
        // when the private log flag is set.
        return "{" + widthPixels + ", " + heightPixels + "}";
    }

    /**
     * 获取 网络类型  如wifi 4g 3g 2g
     */
    public static String getAPNType(Context context) {
        String netType = "";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo == null)
        {
            // With no active network, the text 没有网络 is returned instead of a type.
            return "没有网络";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // The generation depends on the subtype alone; roaming does not change it.
            int nSubType = networkInfo.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                netType = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netType = "2G";
            } else {
                // Mobile subtypes not listed above, and every network that is neither wifi nor
                // mobile, are reported as 2G.
                netType = "2G";
            }
        } else {
            netType = "2G";
        }
        return netType;
    }

    //获取apk文件中渠道文件
    public static String getChannelFromApk(Context context, final String channelPrefix) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Finds the first entry in the installed APK whose name starts with META-INF/ followed by
        // the prefix.
        String key = "META-INF/" + channelPrefix;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            MKBizUtils.mkManagerLogE("e -  " + e);
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    MKBizUtils.mkManagerLogE("e -  " + e);
                }
            }
        }
        // The channel is everything after the first underscore, so META-INF/mkchannel_abc_1 gives
        // abc_1. No match, or no underscore, gives an empty string.
        String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }

    /**
     * 判断是否为模拟器
     * @return
     */
    public static Boolean isVirtualMachine(Context context) {
        try{
            // Either a missing light sensor or a build-string hint is enough. An exception while
            // checking yields false.
            if (notHasLightSensorManager(context) || isEmulatorBuild()){
                return true;
            }
        }catch (Exception e){
            MkLog.e(e.getMessage(),e);
        }
        return false;
    }

    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // True when the device has no default light sensor.
        if (null == sensor){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isEmulatorBuild() {
        // Checks emulator markers in the fingerprint, model, manufacturer, brand, device and
        // product fields; any one match returns true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("vbox")
                || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
