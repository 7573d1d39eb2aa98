/*
 * Exit confirmation shown as a sized window with three controls. The circle close image and the
 * cancel button both close only this screen and report exit(false) to the SDK exit callback, if
 * one is registered. The exit button tears down the game and SDK screens and reports exit(true).
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * 应用内退出dialog
 */
public class MKExitActivity extends MKBaseActivity {

    private ImageButton cancelBtn;
    private Button exit_cancel_btn, exit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MKUIUtils sizes the window before setContentView, giving the dialog-like frame.
        MKUIUtils.setWindowSize(this);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_exitdialog_layout"));

        //圆圈取消
        cancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_cancel_img"));
        //取消按钮
        exit_cancel_btn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_cancel_btn"));
        //退出
        exit_btn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,MKResourceHelper.ResourceType.ID, "mk_exit_btn"));

        getIntent();

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (MkSDK.getInstance().getSdkExitCallback() != null) {
                    MkSDK.getInstance().getSdkExitCallback().exit(false);
                }
            }
        });

        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (MkSDK.getInstance().getSdkExitCallback() != null) {
                    MkSDK.getInstance().getSdkExitCallback().exit(false);
                }
            }
        });

    }

    /**
     * Teardown order: this screen, then the game activity stored in UsLocalSaveHelper, then the
     * floating view, then every screen registered through MKBaseActivity. The callback runs last,
     * with true, once finish has been requested on all of them.
     */
    private void exitGame(){

            finish();
            // The game activity saved in UsLocalSaveHelper must be set, because it is finished
            // without a null check.
            UsLocalSaveHelper.getInstance().getGameActivity().finish();
            GameSDKFloatView.getInstance().destroyFloatView();
            MkActivityCollector.finishAll();
            // The callback is optional; without one the game is only closed, never notified.
            if (MkSDK.getInstance().getSdkExitCallback() != null) {
                MkSDK.getInstance().getSdkExitCallback().exit(true);
            }

    }

}
