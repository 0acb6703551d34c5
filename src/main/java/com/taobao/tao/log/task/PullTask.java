/*
 * Runs a log-pull job on a thread pool once at start, then again each time the app moves between
 * foreground and background. start() submits the pull right away. It then registers lifecycle
 * callbacks on the application from TLogInitializer, but only if that application is non-null. The
 * callbacks count started activities to detect these transitions.
 */
package com.taobao.tao.log.task;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.utils.TLogThreadPool;

import pull.PullLogsRunnable;

public class PullTask {

    public void start() {
        pullLogs();
        // When this is null, only the initial pull runs and no later pulls happen.
        Application application = TLogInitializer.i().e();
        if (application != null){
            application.registerActivityLifecycleCallbacks(new AdapterActivityLifeCycle());
        }
    }

    /**
     * Pull log file task
     */
    public void pullLogs(){
        TLogThreadPool.c().b(PullLogsRunnable.INSTANCE);
    }

    private PullTask(){

    }

    public static PullTask getInstance(){
        return CreateInstance.instance;
    }

    static class CreateInstance{
        /**
         * Holder-class initialization defers creating the instance until the first getInstance()
         * call, and the JVM's class-loading rules keep that creation thread-safe.
         */
        static PullTask instance = new PullTask();

        private CreateInstance(){

        }
    }

    @TargetApi(14)
    private class AdapterActivityLifeCycle implements Application.ActivityLifecycleCallbacks{

        /**
         * Activities started but not yet stopped, e.g. A started (1), B started (2), A stopped (1)
         * keeps the app in the foreground.
         */
        private int activityCount = 0;
        private boolean inForeground = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount ++;
            // Pulls only on the first start after being in the background, so moving between
            // activities triggers no extra pulls.
            if (!inForeground)
                pullLogs();
            inForeground = true;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount --;
            // Zero means the last visible activity stopped, so the app has gone to the background.
            if (activityCount == 0){
                inForeground = false;
                pullLogs();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
