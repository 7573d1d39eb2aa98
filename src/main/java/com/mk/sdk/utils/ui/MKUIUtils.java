/*
 * Small screen helpers: short toasts, slide transitions looked up by animation name through
 * MKResourceHelper, and sizing an activity's window as a dialog.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.mk.sdk.utils.MKResourceHelper;

/**
 * 界面工具：提示、界面切换动画、对话框窗口大小
 */
public class MKUIUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 进入下一个界面：新界面从右侧进入，当前界面向左退出
     */
    public static void pushViewAnim(Activity activity) {
        // Call this right after startActivity or finish, because overridePendingTransition only
        // affects the transition that was just started.
        activity.overridePendingTransition(getAnim(activity, "mk_slide_right_in"), getAnim(activity, "mk_slide_left_out"));
    }

    /**
     * 返回上一个界面：新界面从左侧进入，当前界面向右退出
     */
    public static void backViewAnim(Activity activity) {
        activity.overridePendingTransition(getAnim(activity, "mk_slide_left_in"), getAnim(activity, "mk_slide_right_out"));
    }

    /**
     * 对话框式界面的窗口：宽为屏幕短边的80%，高随内容，需在setContentView之前调用
     */
    public static void setWindowSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Using the shorter side keeps the width the same in either orientation: a 1080x1920
        // screen gives 864 pixels.
        lp.width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(lp);
    }

    private static int getAnim(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ANIM, name);
    }
}
