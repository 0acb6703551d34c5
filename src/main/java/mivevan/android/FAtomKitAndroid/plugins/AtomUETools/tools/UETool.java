/*
 * Process-wide singleton holding the page that the UE tools inspect, which TransparentActivity
 * reads in onCreate.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the page that the UE tools inspect. TransparentActivity draws over it.
 */
public class UETool {
    private static final UETool INSTANCE = new UETool();

    /**
     * Weak, so the tool does not keep a closed page alive; getTargetActivity returns null before
     * any set call or once the page is collected.
     */
    private WeakReference<Activity> targetActivity;

    private UETool() {
    }

    public static UETool getInstance() {
        return INSTANCE;
    }

    public Activity getTargetActivity() {
        return targetActivity != null ? targetActivity.get() : null;
    }

    public void setTargetActivity(Activity activity) {
        targetActivity = new WeakReference<>(activity);
    }
}
