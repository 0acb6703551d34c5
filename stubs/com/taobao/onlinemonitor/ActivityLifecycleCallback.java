// Stand-in for the on-line performance monitor's page lifecycle sink: there is no monitor here, so OnLineMonitor.c() hands out none.
package com.taobao.onlinemonitor;

public class ActivityLifecycleCallback {

    /**
     * A page is being created.
     */
    public void a() {
    }

    /**
     * The page now in front is the one named name.
     */
    public void a(String name) {
    }

    /**
     * The page has started.
     */
    public void d() {
    }

    /**
     * The page has paused.
     */
    public void e() {
    }
}
