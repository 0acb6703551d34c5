package mivevan.android.appbundle.installer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Dynamic features of the app bundle. This build ships every feature in the base APK, so each
 * one counts as installed and an install request succeeds at once.
 */
public class DynamicFeatureUtils {

    public static boolean isInstallFeature(String featureName) {
        return true;
    }

    /**
     * The listener hears the result on the main thread; showDialog asks for a progress dialog
     * while a download runs, and none is needed here.
     */
    public static void startInstallFeature(Context context, final String featureName, boolean showDialog, final IResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("success", isInstallFeature(featureName));
                bundle.putString("name", featureName);
                listener.onResult(bundle);
            }
        });
    }
}
