/*
 * Lifecycle callbacks that add a back view to each resumed activity and remove it again when the
 * activity pauses, driven by the SmartBannerConfig passed to setConfig. One
 * SmartBannerBackViewFactory is created on the first onActivityCreated and then reused, so
 * shouldDismissBackView must be called only after an activity has been created. Every resume also
 * reports the activity to SmartBannerHandler.maySetEntryActivity.
 */
package com.taobao.trip.common.app.smartbanner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * 在Activity恢复时展示回退浮层，暂停时移除
 */

public class SmartBannerActLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private SmartBannerConfig config;

    private SmartBannerBackViewFactory backViewFactory;

    /**
     * Last view shown, kept so onActivityPaused can remove it.
     */
    private View backView;

    public void setConfig(SmartBannerConfig config) {
        this.config = config;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (backViewFactory == null) {
            // The factory takes its initial vertical drag reference from the screen height of this
            // first activity.
            backViewFactory = new SmartBannerBackViewFactory(activity);
        }
    }

    public void shouldDismissBackView(boolean dismiss) {
        backViewFactory.shouldDismiss(dismiss);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, even when no config is set.
        SmartBannerHandler.getInstance().maySetEntryActivity(activity);
        //直接开启Activity的Resumed的时候调用
        if (config != null && config.isShowBackView() && !TextUtils.isEmpty(config.getBackUrl())
                && !backViewFactory.isShouldDismiss()) {
            // The factory returns its cached view when the activity is the same one, and builds a
            // new view for a different activity.
            backView = backViewFactory.getBackView(activity, config.getTitle());
            backViewFactory.addViewToWindow(backView, activity.getWindow());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //直接开启Activity的Paused的时候调用
        if (config == null || backView == null) {
            return;
        }
        if (config.isShowBackView()) {
            // backView remains set after removal; a later call on an already detached view returns
            // early inside removeFromWindow.
            backViewFactory.removeFromWindow(backView);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
