package mivevan.android.login;

import android.content.Context;
import android.os.Bundle;

/**
 * The signed-in user and the ways to sign in and out.
 */
public interface Login {

    void logout(boolean showToast);

    void login(boolean showToast, Bundle extras, int requestCode);

    boolean isLoggedIn();

    void clearLoginState();

    String getSessionToken();

    String getUserId();

    String getUserNick();

    String getUserPhone();

    String getUserAvatar();

    String getUserEmail();

    String getUserName();

    void navigateToScene(Context context, Scene scene);

    void addLoginListener(LoginListener listener);

    void removeLoginListener(LoginListener listener);

    boolean isLoginUrl(String url);

    boolean isLogoutUrl(String url);

    String getLoginKey();
}
