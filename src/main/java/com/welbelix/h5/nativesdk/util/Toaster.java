/*
 * Shows short and long toasts, and an exit dialog whose confirm button finishes the given
 * activity.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示：短提示、长提示和退出确认框
 */
public class Toaster {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 询问是否退出游戏，确认后结束Activity
     */
    public static void confirmExit(final Activity activity) {
        // The builder takes an Activity rather than any Context, since the dialog attaches to that
        // activity's window.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this activity finishes and others remain; the cancel button, with a
                        // null listener, just dismisses the dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
