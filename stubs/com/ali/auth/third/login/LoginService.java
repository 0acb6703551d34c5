// Replacement for the Baichuan member SDK's login service interface.
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;

public interface LoginService {

    boolean checkSessionValid();

    Session getSession();

    void auth(LoginCallback callback);

    void logout(LogoutCallback callback);
}
