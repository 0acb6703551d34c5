// Replacement for the mtop business layer's login context: user id, nick and session (all empty while signed out).
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String userId;
    public String nickname;
    public String sid;
}
