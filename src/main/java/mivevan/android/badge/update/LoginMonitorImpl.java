/*
 * Forwards login events to a LoginCallback. startLoginMonitor registers this object with UniApi's
 * login service. After that, onLogin and onLogout call the callback set by setCallback. Errors are
 * ignored, and nothing happens when no callback is set.
 */
package mivevan.android.badge.update;

import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

public class LoginMonitorImpl implements LoginMonitor, LoginListener {
    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startLoginMonitor() {
        if (UniApi.getLogin() != null) {
            UniApi.getLogin().addLoginListener(this);
        }
    }

    @Override
    public void onLogin() {
        if (callback != null) {
            callback.onLoginSuccess();
        }
    }

    @Override
    public void onError(String reason) {
    }

    @Override
    public void onLogout() {
        if (callback != null) {
            callback.onLogoutSuccess();
        }
    }
}
