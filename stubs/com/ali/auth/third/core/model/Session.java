// Replacement for the Baichuan member SDK's session: the signed-in user's fields (all empty while signed out).
package com.ali.auth.third.core.model;

public class Session {
    public String userid;
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
    public String topExpireTime;
}
