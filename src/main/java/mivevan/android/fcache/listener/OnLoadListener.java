/*
 * Callback contract for a load: a start notice with the main app, then either success with its
 * response or failure.
 */
package mivevan.android.fcache.listener;

import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.config.PackagesConfig;

public interface OnLoadListener {
    void onLoadStart(PackagesConfig.App mainApp);

    void onLoadSuccess(PackagesConfig.App app, FCacheResourceResponse bundleInstalledEvent);

    void onLoadFailed(String event, String error);
}
