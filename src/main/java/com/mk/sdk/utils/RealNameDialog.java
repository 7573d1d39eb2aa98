/*
 * Builds and drives a modal dialog that collects a real name and an ID card number, checks them
 * locally, then submits them through MKUsersManager.realNameVerify while a loading view covers the
 * form. On success it records the verified state in UsLocalSaveHelper, closes itself and notifies
 * the listener. On a server failure it shows the error and stays open for another try. The static
 * level strings and getVerifyStatus turn a server status into whether verification is switched on.
 */
package com.mk.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;

/**
 * 实名认证的对话框
 */
public class RealNameDialog {
    /**
     * Level codes compared by getVerifyStatus; only "1" and "2" count as enabled.
     */
    public static String LV_DISABLE = "0";//未开启实名制
    public static String LV_SHOW = "1";//开启实名制，可关闭
    public static String LV_MANDATORY = "2";//开启实名制，不可关闭

    private Dialog realNameDialog;
    private MKLoadingView loadingView;

    /**
     * Only the cancel button reads this flag; a successful verification closes the dialog whatever
     * its value.
     */
    private boolean isAutoDismiss = true;

    public RealNameDialog(final Activity activity, final IRealNameDialogOnClickListener listener) {
        realNameDialog = new Dialog(activity);
        //获取布局id
        int layoutId = MKResourceHelper.getResourcesByIdentifier(activity, ResourceType.LAYOUT, "mk_realname_dialog_layout");
        View view = activity.getLayoutInflater().inflate(layoutId, null);

        //name输入框
        final EditText nameEditText = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,
                ResourceType.ID, "real_name_dialog_name_et"));
        //card输入框
        final EditText cardEditText = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,
                ResourceType.ID, "real_name_dialog_card_et"));
        //放弃
        Button cancelButton = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,
                ResourceType.ID, "real_name_dialog_cancel_btn"));
        //认证按钮
        Button certifiedButton = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,
                ResourceType.ID, "real_name_dialog_certified_btn"));

        //加载布局
        realNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps cannot close the dialog, so it only leaves through the
        // cancel button or a successful verification.
        realNameDialog.setCanceledOnTouchOutside(false);
        realNameDialog.setCancelable(false);

        realNameDialog.setContentView(view);
        // A transparent window background keeps the default dialog frame from being drawn around
        // the inflated layout.
        realNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Built with the dialog's inflated view and shown only around the verification request.
        loadingView = new MKLoadingView(activity, view);//loading加载
        loadingView.setText("实名认证中");

        Window window = realNameDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = PixValue.dip.valueOf(320);
        layoutParams.height = PixValue.dip.valueOf(300);

        //监听器
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies, so the listener's onCancel runs after the dialog
                // is gone, unless setNotAutoDismissDialog was called.
                if (isAutoDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        certifiedButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                // The name is only trimmed. The card number is also lower-cased, so a card ending
                // in X reaches the validator and the server ending in x.
                String realName = nameEditText.getText().toString().trim();
                String cardNum = cardEditText.getText().toString().trim().toLowerCase();
                // Checks run in order and stop at the first failure, so an empty name hides any
                // card error; the request is sent only when both pass.
                if (TextUtils.isEmpty(realName)) {//真实姓名
                    showTip(activity, "真实姓名不能为空！");
                } else if (!IDCardValidator.IDCardValidate(cardNum)) {//身份证
                    showTip(activity, "请填写有效的身份证号码！");
                } else {
                    realNameVerify(activity, realName, cardNum, listener);
                }
            }
        });
    }

    private void showTip(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the dialog is not showing; any exception from closing the window is
     * printed and swallowed, so callers never see it.
     */
    public void dismiss() {
        try {
            if (realNameDialog != null && realNameDialog.isShowing()) {
                realNameDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check stops a second call from showing the dialog again.
     */
    public void show() {
        if (realNameDialog != null && !realNameDialog.isShowing()) {
            realNameDialog.show();
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Returns true for LV_SHOW or LV_MANDATORY and false for anything else, including LV_DISABLE,
     * null or an unknown code.
     */
    public static boolean getVerifyStatus(String usersRealNameStatus) {
        boolean enabled = false;
        if (LV_SHOW.equals(usersRealNameStatus)) {
            enabled = true;
        } else if (LV_MANDATORY.equals(usersRealNameStatus)) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * Must be called before the user taps cancel. After that the cancel button only notifies the
     * listener, and the caller has to call dismiss itself.
     */
    public void setNotAutoDismissDialog() {
        isAutoDismiss = false;
    }

    /**
     * Shows the loading view before the request and hides it on both outcomes.
     */
    private void realNameVerify(final Context context, String realName, String idCardNum, final IRealNameDialogOnClickListener listener) {
        showLoadingView();
        MKUsersManager.realNameVerify(context, realName, idCardNum, new MKCallback.IMKRealNameVerifyCallback() {
            @Override
            public void verifySuccess(String msg) {
                hideLoadingView();
                // The local flag is set before the listener runs, so SdkPayment.pay treats the
                // user as verified on the next order.
                UsLocalSaveHelper.getInstance().setRealNameState(true);
                dismiss();
                if (listener != null) {
                    listener.onSuccess(msg);
                }
            }

            @Override
            public void managerFail(String errorString) {
                hideLoadingView();
                // The dialog stays open with its inputs kept, so the user can correct them and tap
                // again; the listener is not called.
                Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The two ways the user can end the dialog; onSuccess receives the server message.
     */
    public interface IRealNameDialogOnClickListener {
        void onCancel();

        void onSuccess(String msg);
    }
}
