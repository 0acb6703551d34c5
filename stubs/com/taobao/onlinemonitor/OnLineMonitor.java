// Stand-in for the on-line performance monitor: there is no monitor here; pages only mark themselves with its interfaces.
package com.taobao.onlinemonitor;

public class OnLineMonitor {

    /**
     * Marks an activity the monitor reports under a name of its own.
     */
    public interface OnDesignatedActivityName {
    }
}
