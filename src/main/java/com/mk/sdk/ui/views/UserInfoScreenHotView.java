/*
 * Inflates a standalone view that shows a username and a password, which the caller attaches
 * through getRootView. initView must run first: until then the root view is null and setUserInfo
 * changes nothing.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;

public class UserInfoScreenHotView {
    private TextView userNameTv;
    private TextView passwordTv;
    private View rootView;

    /**
     * 初始化view, 包括全屏热点、用户名和密码SDK层处理
     */
    public void initView(Activity activity) {

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        rootView = layoutInflater.inflate(getResourcesByIdentifier4Layout(activity, "mk_p_user_screen_hot_view_layout"), null);
        userNameTv = rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_p_user_screen_name_btn"));
        // The password field is a Button, which extends TextView, so setText works on it as it
        // does on the name field.
        passwordTv = (Button) rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_p_user_screen_password_btn"));

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置用户名和密码
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void setUserInfo(String userName, String password) {
        // Each field is set only if its lookup in initView found it.
        if (null != userNameTv) {
            userNameTv.setText(userName);
        }
        if (null != passwordTv) {
            passwordTv.setText(password);
        }

    }

    /**
     * Both helpers turn a resource name into an id of the given type at runtime.
     */
    private int getResourcesByIdentifier4View(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
    }

    private int getResourcesByIdentifier4Layout(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, name);
    }

}
