/*
 * Lifecycle callbacks that wait for the home activity to be created. When it is, they place a
 * full-screen transparent overlay on its decor view, wired to a FirstTouchListener. The first
 * touch then stops the watcher's timer and removes the overlay. The callbacks unregister
 * themselves right after that, so the overlay is added at most once.
 */
package com.taobao.trip.watchmen.internal;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

class HomeOverlayCallbacks
        implements Application.ActivityLifecycleCallbacks
{

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("Watchmen", "onActivityCreated " + activity.getComponentName().getClassName());
        // Exact class-name match; other activities are only logged.
        if (activity.getComponentName().getClassName().equals("com.taobao.trip.home.HomeActivity")) {
            AppStartupWatcher watcher = this.watcher;
            // A transparent overlay filling the decor view catches the first touch anywhere on
            // screen.
            View layout = new FrameLayout(activity);
            // The decor view is passed as the layout, so the listener can remove the overlay from
            // it later.
            FirstTouchListener listener = new FirstTouchListener(watcher, (FrameLayout)activity.getWindow().getDecorView());
            layout.setOnTouchListener(listener);
            // Fully transparent, so the overlay catches touches without hiding the screen.
            layout.setBackgroundColor(Color.parseColor("#00000000"));
            FrameLayout mContentView = (FrameLayout)activity.getWindow().getDecorView();
            // MATCH_PARENT in both directions makes the overlay cover the whole decor view.
            mContentView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Unregistering here stops any later home activity from getting a second overlay.
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }


    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }


    @Override
    public void onActivityStarted(Activity activity)
    {
    }


    @Override
    public void onActivityResumed(Activity activity)
    {
    }
    /**
     * Both fields must be assigned before registration; no method here sets them, and application
     * is needed to unregister.
     */
    Application application;
    AppStartupWatcher watcher;

}
