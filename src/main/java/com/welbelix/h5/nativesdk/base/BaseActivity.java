/*
 * Base for the H5 screens. ResUtils turns resource names into ids. The activity passes its resume,
 * pause and activity results to whichever channel bridge is registered, and its permission results
 * to MkPermissionHandler.
 */
package com.welbelix.h5.nativesdk.base;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.utils.MKResourceHelper;
import com.welbelix.h5.nativesdk.config.BridgeRegistry;
import com.welbelix.permission.MkPermissionHandler;

/**
 * H5页面Activity的基类：按名字查资源，把生命周期和权限结果转给渠道桥接
 */
public class BaseActivity extends Activity {
    private final ResUtils resUtils = new ResUtils();

    public ResUtils getResUtils() {
        return resUtils;
    }

    /**
     * 按名字查找本Activity包内的资源id
     */
    public class ResUtils {
        public int getLayoutId(String name) {
            return MKResourceHelper.getResourcesByIdentifier4Layout(BaseActivity.this, name);
        }

        public int getViewId(String name) {
            return MKResourceHelper.getResourcesByIdentifier4View(BaseActivity.this, name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bridge is fetched at each call, so a bridge registered after this activity started
        // still gets the events; with none registered, the events are dropped.
        BridgeBase bridge = BridgeRegistry.getInstance().getChannelBridge();
        if (bridge != null) {
            bridge.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BridgeBase bridge = BridgeRegistry.getInstance().getChannelBridge();
        if (bridge != null) {
            bridge.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BridgeBase bridge = BridgeRegistry.getInstance().getChannelBridge();
        if (bridge != null) {
            bridge.onPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler ignores results whose request code it is not waiting for, so every result
        // can be forwarded unfiltered.
        MkPermissionHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
