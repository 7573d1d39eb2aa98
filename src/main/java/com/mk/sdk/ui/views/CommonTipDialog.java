/*
 * Builds a Dialog from a layout found by resource name, finds its title, content and buttons by
 * view tag, and offers setters that change text and visibility. The cancel button dismisses the
 * dialog and then calls onCancel. The confirm button calls onConfirm and dismisses only if
 * setAutoDismissDialog was called first. Setting content triggers resetLayout, which waits for the
 * text to be laid out and then narrows the content area when the text fits in four lines or fewer.
 * show does nothing while the dialog is already showing, and dismiss does nothing unless it is
 * showing.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.PixValue;

public class CommonTipDialog {
    /**
     * Receives the button taps. A null callback is allowed: cancel then only dismisses, and
     * confirm only dismisses if auto-dismiss is on.
     */
    public interface ICommonTipDialogCallback {
        // 确定的回调
        void onConfirm();

        // 取消弹窗的回调
        void onCancel();
    }

    private Dialog commonDialog;
    private RelativeLayout rootRelativeLayout;
    private LinearLayout titleLinearLayout;
    private LinearLayout contentLinearLayout;
    private LinearLayout tvLinearLayout;
    private TextView titleTextView;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Defaults to false, so confirm leaves the dialog open and the caller must dismiss it unless
     * setAutoDismissDialog was called.
     */
    private boolean isAutoDismiss = false;
    /**
     * Kept so that dismiss can skip closing the dialog once the activity is finishing.
     */
    private Activity activity;

    public CommonTipDialog(Activity activity, boolean cancelable, final ICommonTipDialogCallback actionListener) {
        this.activity = activity;
        commonDialog = new Dialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(getResourcesByIdentifier4Layout(activity, "mk_p_game_sdk_tip_dialog_layout"), null);
        // Views are found by tag, not by id, so the inflated layout must carry these exact tag
        // strings.
        rootRelativeLayout = (RelativeLayout) contentView.findViewWithTag("tip_dialog_root_ry");
        contentLinearLayout = (LinearLayout) contentView.findViewWithTag("tip_dialog_content_ly");
        titleLinearLayout = (LinearLayout) contentView.findViewWithTag("tip_dialog_title_rl");
        tvLinearLayout = (LinearLayout) contentView.findViewWithTag("tip_dialog_tv_ly");
        titleTextView = (TextView) contentView.findViewWithTag("tip_dialog_title_tv");
        contentTextView = (TextView) contentView.findViewWithTag("tip_dialog_content_tv");

        cancelButton = (Button) contentView.findViewWithTag("tip_dialog_content_cancel_btn");
        confirmButton = (Button) contentView.findViewWithTag("tip_dialog_content_confirm_btn");

        // 去除标题栏
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setCanceledOnTouchOutside(cancelable); // 设置点击Dialog外部任意区域关闭Dialog

        commonDialog.setCancelable(cancelable); // 设置是否可通过Back键等关闭
        // The no-title feature request above has to come before setContentView, as Android
        // requires for window features.
        commonDialog.setContentView(contentView);
        // A transparent window background drops the default dialog frame, so only the layout's own
        // backgrounds show.
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 取消Dialog背后的变暗效果
        // Passing FLAG_FULLSCREEN as both the value and the mask keeps the status bar hidden while
        // the dialog is up.
        commonDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance()); // 如果内容过多，则可滑动
        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Dismisses first, so the dialog is already closing
                                                // when onCancel runs.
                                                dismiss();
                                                if (actionListener != null) {
                                                    actionListener.onCancel();
                                                }
                                            }
                                        }
        );
        confirmButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // Confirm dismisses only in auto-dismiss mode.
                                                 // Otherwise the dialog stays until the callback or
                                                 // the caller closes it.
                                                 if (isAutoDismiss) {
                                                     dismiss();
                                                 }
                                                 if (actionListener != null) {
                                                     actionListener.onConfirm();
                                                 }
                                             }
                                         }
        );
    }

    private void resetLayout() {
        try {
            // Posting defers the check until the TextView has been laid out, because getLineCount
            // returns 0 before a layout exists. Each setContent call posts one more check.
            contentTextView.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = contentTextView.getLineCount();
                    String tvContent = contentTextView.getText().toString();
                    int tvContentWidth = (tvContent.length() <= 10) ? PixValue.dip.valueOf(200) : RelativeLayout.LayoutParams.WRAP_CONTENT;
                    int tvContentHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // Example: a one-line message gets a 320dp-wide content box, zero weight on
                    // its text container and centred text. A five-line message keeps the sizes
                    // from the XML.
                    if (lineCount <= 4) { // 展示4行及以下时，固定内容区域宽度并取消文案占比
                        contentLinearLayout.setLayoutParams(getRLayoutParams(PixValue.dip.valueOf(320), tvContentHeight));
                        LinearLayout.LayoutParams layoutParams = getLayoutParams();
                        // Zero weight stops the text container from taking a share of the spare
                        // height, so its height follows the text.
                        layoutParams.weight = 0;
                        tvLinearLayout.setLayoutParams(layoutParams);
                        // 如果只有一行，则另外对内容进行居中处理
                        if (lineCount == 1) {
                            contentTextView.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * The content container sits inside a RelativeLayout, so it needs RelativeLayout parameters.
     */
    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Parses the string as HTML, so tags change the formatting and a literal < or & must be
     * escaped. setContent2 sets the same text as plain characters. Both re-run resetLayout.
     */
    public void setContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(Html.fromHtml(content));
            resetLayout();
        }
    }

    public void setContent2(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
            resetLayout();
        }
    }

    public void show() {
        // Returns early if the dialog is already visible, so repeated calls do not stack.
        if (commonDialog == null || commonDialog.isShowing()) {
            return;
        }
        commonDialog.show();

    }

    public void dismiss() {
        try {
            // Skips dismissing while the activity is finishing and logs any exception from the
            // window, so a late dismiss never throws to the caller.
            if (commonDialog != null && commonDialog.isShowing() && !activity.isFinishing()) {
                commonDialog.dismiss();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void setCancelVBtnTxt(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setConfirmBtnTxt(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    // 设置只展示一个按钮
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            // GONE takes the cancel button out of the layout rather than only hiding it.
            cancelButton.setVisibility(View.GONE);
        }
    }

    // 设置确定后自动销毁弹出框
    public void setAutoDismissDialog() {
        // Applies to confirm taps made after this call. It cannot be turned off again.
        isAutoDismiss = true;
    }

    // 设置标题隐藏
    public void setTitleGone() {
        if (titleLinearLayout != null) {
            titleLinearLayout.setVisibility(View.GONE);
        }
    }

    private int getResourcesByIdentifier4View(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
    }

    private int getResourcesByIdentifier4Layout(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, name);
    }

}
