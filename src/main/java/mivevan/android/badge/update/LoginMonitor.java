package mivevan.android.badge.update;

/**
 * Watches sign-in and sign-out so badges can be fetched again or cleared.
 */
public interface LoginMonitor {

    void startLoginMonitor();

    interface LoginCallback {

        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
