/*
 * Declares the calls the page's script makes into native code; several take JSON text, and none
 * returns a value to the page.
 */
package com.welbelix.h5.nativesdk.inf;

/**
 * JS层可调用的H5SDK接口
 */
public interface IMkH5Bridge {

    public void showInit(String initParamsJsonStr);

    public void showLoginView();

    public void showIapView(String orderInfo);

    public void submitRoleData(String jsonStr);

    public void logout();

    public void hasChannelCenter();

    public void openChannelCenter();

    public void extendMethod(String jsonStr);
}
