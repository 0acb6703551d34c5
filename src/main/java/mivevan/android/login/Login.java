/*
 * Contract for the signed-in session. The abstract methods start and end login, expose session
 * values, manage listeners and classify URLs. Each default method forwards to one of them, so
 * implementers only supply the abstract members.
 */
package mivevan.android.login;

import android.content.Context;
import android.os.Bundle;

/**
 * The signed-in user and the ways to sign in and out.
 */
public interface Login {

    void login(boolean showToast);

    void login(boolean showToast, Bundle extras, int requestCode);

    boolean hasLogin();

    void logout();

    String getSid();

    String getUserId();

    String getUserNick();

    String getDisplayNick();

    String getUserEcode();

    String getHeadPicLink();

    String getLoginToken();

    void openScene(Context context, Scene scene);

    void addLoginListener(LoginListener listener);

    void removeLoginListener(LoginListener listener);

    boolean isLoginUrl(String url);

    boolean isLogoutUrl(String url);

    String getLoginKey();

    default boolean isLogin() {
        return hasLogin();
    }

    /**
     * Same result as isLogin: both return hasLogin().
     */
    default boolean f() {
        return hasLogin();
    }

    /**
     * Returns getUserNick, not getDisplayNick.
     */
    default String getUserName() {
        return getUserNick();
    }

    default void login(boolean showToast, Bundle extras) {
        // With no request code given, -1 is passed as the request code.
        login(showToast, extras, -1);
    }

    default void openLogin(boolean showToast) {
        login(showToast);
    }

    default String getNick() {
        return getUserNick();
    }

    /**
     * Same value as getLoginToken.
     */
    default String getToken() {
        return getLoginToken();
    }

    /**
     * Returns exactly getUserId.
     */
    default String getAlternateUserId() {
        return getUserId();
    }

    default void registerLoginListener(LoginListener listener) {
        addLoginListener(listener);
    }
}
