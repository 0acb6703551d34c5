// Stand-in for the Baichuan member (Taobao sign-in) SDK's entry point: hands out a login service that has no
// sign-in server behind it, so nobody is ever signed in.
package com.ali.auth.third.core;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;

public class MemberSDK {

    private static final LoginService LOGIN_SERVICE = new LoginService() {
        private final Session session = new Session();

        @Override
        public boolean checkSessionValid() {
            return false;
        }

        @Override
        public Session getSession() {
            return session;
        }

        @Override
        public void auth(LoginCallback callback) {
            if (callback != null) {
                callback.onFailure(-1, "no sign-in service");
            }
        }

        @Override
        public void logout(LogoutCallback callback) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return (T) LOGIN_SERVICE;
        }
        return null;
    }
}
