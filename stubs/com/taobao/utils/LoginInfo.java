// Replacement for the Taobao utilities' login info: user id and nick.
package com.taobao.utils;

public class LoginInfo {
    public String userId;
    public String nickname;
}
