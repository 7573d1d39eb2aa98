/*
 * Base activity for SDK screens. It registers each instance with MkActivityCollector and makes the
 * window title-less and fullscreen. It resolves layout and view ids by resource name through
 * MKResourceHelper, and forwards activity results to SdkPermissionHandler.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.ui.MkActivityCollector;

public class MKBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets MkActivityCollector.finishAll close every SDK screen at once, as
        // the exit screen does.
        MkActivityCollector.addActivity(this);

        // requestWindowFeature has to run before content is set, so subclasses call setContentView
        // only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//定义全屏
    }

    public int getResourcesByIdentifier(String resourceType, String identifier){
        return MKResourceHelper.getResourcesByIdentifier(this, resourceType, identifier);
    }

    public int getResourcesByIdentifier4View(String identifier){
        return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, identifier);
    }

    public int getResourcesByIdentifier4Layout(String identifier){
        return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, identifier);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the permission handler after the
        // default handling.
        SdkPermissionHandler.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }
}
