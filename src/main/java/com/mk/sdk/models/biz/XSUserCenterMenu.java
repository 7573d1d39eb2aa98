/*
 * Names the four user center menu entries: change password, bind phone, about and help.
 */
package com.mk.sdk.models.biz;

public enum XSUserCenterMenu {
    XSUSERCENTERMENUUPDATEPASSWORD,         //修改密码
    XSUSERCENTERMENUBINDPHONE,              //绑定手机号
    XSUSERCENTERMENUABOUT,                  //关于我们
    XSUSERCENTERMENUHELP                    //帮助
}
