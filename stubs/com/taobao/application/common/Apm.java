// Replacement for the APM SDK's application-monitor interface: lifecycle callbacks, listeners, preferences and
// the current activity.
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;

public interface Apm {

    void addActivityLifecycle(Application.ActivityLifecycleCallbacks callbacks, boolean main);

    void removeActivityLifecycle(Application.ActivityLifecycleCallbacks callbacks);

    void addPageListener(IPageListener listener);

    void removePageListener(IPageListener listener);

    void addAppLaunchListener(IAppLaunchListener listener);

    void removeAppLaunchListener(IAppLaunchListener listener);

    void addApmEventListener(IApmEventListener listener);

    void removeApmEventListener(IApmEventListener listener);

    void addBlockListener(IBlockListener listener);

    void removeBlockListener(IBlockListener listener);

    IAppPreferences getAppPreferences();

    Activity getActivity();

    interface OnApmEventListener {
        void onEvent(int event);
    }
}
