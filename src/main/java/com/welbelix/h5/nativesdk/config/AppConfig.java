/*
 * Loads config.json from the app's assets into a JSON object held by a lazily created singleton,
 * and answers string lookups from it. Call init before getString; until init succeeds, every key
 * reads as empty.
 */
package com.welbelix.h5.nativesdk.config;

import android.content.Context;

import com.welbelix.h5.nativesdk.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取assets下的config.json（字符串键值的JSON对象）
 */
public class AppConfig {
    private static final String CONFIG_FILE = "config.json";
    private static AppConfig instance;
    private JSONObject config = new JSONObject();

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * @return false when the file is missing or is no JSON object
     */
    public boolean init(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, then decodes the whole file as UTF-8 at
            // once, so multibyte characters split across chunks stay intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // config is replaced only after a successful parse, so a failed init keeps the earlier
            // object.
            config = new JSONObject(out.toString("UTF-8"));
            return true;
        } catch (Exception e) {
            Logger.e("AppConfig, read " + CONFIG_FILE + " failed", e);
            return false;
        }
    }

    /**
     * @return the value of the key, or "" when the config lacks it
     */
    public String getString(String key) {
        return config.optString(key, "");
    }
}
