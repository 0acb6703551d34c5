/*
 * Callbacks a caller registers to hear of login, logout and errors.
 */
package mivevan.android.login;

/**
 * 登录或登出事件监听器
 */
public interface LoginListener {

    /***
     * 登录成功回调
     */
    void onLogin();

    void onError(String reason);

    void onLogout();
}
