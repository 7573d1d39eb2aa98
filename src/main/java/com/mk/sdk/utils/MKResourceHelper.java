/*
 * Resolves resource names to integer ids at runtime through Resources.getIdentifier in the
 * context's own package, with shortcuts for layouts and view ids; for example type "layout" with
 * name "foo" yields the id that R.layout.foo would have.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mk.sdk.utils.biz.MKBizUtils;

public class MKResourceHelper {

    public static class ResourceType {
        /**
         * These strings are the resource type names getIdentifier expects as defType.
         */
        public static String LAYOUT = "layout";
        public static String ID = "id";
        public static String DRAWABLE = "drawable";
        public static String STYLE = "style";
        public static String ANIM = "anim";
    }

    public static int getResourcesByIdentifier4Layout(Activity activity, String fileName) {
        return getResourcesByIdentifier(activity, ResourceType.LAYOUT, fileName);
    }

    public static int getResourcesByIdentifier4View(Activity activity, String idName) {
        return getResourcesByIdentifier(activity, ResourceType.ID, idName);
    }

    public static int getResourcesByIdentifier(Context context, String defType, String idName) {
        // Callers see two failure values: -1 for an empty name or type, a null context or an
        // exception, and 0 from getIdentifier when no resource of that name exists.
        int resultId = -1;
        if (TextUtils.isEmpty(idName) || TextUtils.isEmpty(defType)) {
            return resultId;
        }

        try {
            if (context == null) {
                MKBizUtils.mkPrivateLogE("context" + ", create resource error because of context is null");
            } else {
                String packName = context.getPackageName();
                Resources resource = context.getResources();

                if (resource != null) {
                    resultId = resource.getIdentifier(idName, defType, packName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultId;
    }
}
