// Replacement for the Taobao utilities' login info getter: the last signed-in user.
package com.taobao.utils;

public interface ILoginInfoGetter {

    LoginInfo getLastLoginUserInfo();
}
