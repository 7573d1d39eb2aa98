/*
 * Keeps one ProgressDialog at a time behind a lazily created singleton. Each show dismisses any
 * earlier dialog first, and disProgressDialog always clears the reference. The owning activity is
 * remembered so that dismissal is skipped once it is finishing.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.mk.sdk.utils.MkLog;

public class LoadingProgressDialog {
    private ProgressDialog dialog = null;
    private static LoadingProgressDialog instance;
    private Activity parentActivity;

    public static LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Context mContext, String message) {
        try {
            // The context must be an Activity. Any other context throws ClassCastException, which
            // this overload catches and logs.
            parentActivity = (Activity) mContext;
            if (parentActivity != null && !parentActivity.isFinishing()) {
                disProgressDialog();
                dialog = ProgressDialog.show(mContext, null, message);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void showProgressDialog(Context mContext) {
        parentActivity = (Activity) mContext;
        disProgressDialog();
        // Same as the overload above with a fixed loading message, but with no try block, so any
        // exception reaches the caller.
        dialog = ProgressDialog.show(mContext, null, "加载中，请稍候....");
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void disProgressDialog() {
        try {
            // If the activity is finishing, this returns without dismissing, but the finally block
            // still drops the reference.
            if (parentActivity == null || parentActivity.isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException iae) {
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
    }
}
