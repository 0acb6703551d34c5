/*
 * Stores the data of a successful response straight into the manager's themeData field, and a
 * failed response leaves the previous data untouched.
 */
package mivevan.android.navbar.impl.thememanager;

import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Response;
import mivevan.android.navbar.thememanager.ThemeData;

class ThemeDataCallback implements Callback<ThemeData> {
    private final ThemeManagerImpl themeManager;

    ThemeDataCallback(ThemeManagerImpl themeManager) {
        this.themeManager = themeManager;
    }

    @Override
    public void onSuccess(Response<ThemeData> result) {
        // Only assigns the field; it does not run checkThemeTask or loadThemeTask, so no callbacks
        // are notified from here.
        themeManager.themeData = result.getData();
    }

    @Override
    public void onFailure(Response<ThemeData> errorResult) {
    }
}
