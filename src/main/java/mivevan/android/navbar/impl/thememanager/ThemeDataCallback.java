package mivevan.android.navbar.impl.thememanager;

import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Response;
import mivevan.android.navbar.thememanager.ThemeData;

/**
 * Receives the network response that carries ThemeData.
 */
class ThemeDataCallback implements Callback<ThemeData> {
    @Override
    public void onSuccess(Response<ThemeData> result) {
        ((ThemeManagerImpl) null).themeData = result.getData();
        throw null;
    }

    @Override
    public void onFailure(Response<ThemeData> errorResult) {
        throw null;
    }
}
