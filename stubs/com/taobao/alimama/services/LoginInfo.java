// Replacement for the ad SDK's login info: user id, nick and session of the signed-in user; valid only with a user
// id and a nick.
package com.taobao.alimama.services;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.login.LoginContext;

import java.util.Objects;

public class LoginInfo {
    public String userId;
    public String nickname;
    public String sid;

    public static LoginInfo from(LoginContext context) {
        LoginInfo info = new LoginInfo();
        if (context != null) {
            info.userId = context.userId;
            info.nickname = context.nickname;
            info.sid = context.sid;
        }
        return info;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LoginInfo)) {
            return false;
        }
        LoginInfo other = (LoginInfo) o;
        return Objects.equals(userId, other.userId) && Objects.equals(nickname, other.nickname) && Objects.equals(sid, other.sid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, nickname, sid);
    }
}
