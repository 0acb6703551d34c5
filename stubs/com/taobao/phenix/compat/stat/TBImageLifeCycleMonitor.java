// Stand-in for the image load life-cycle monitor (an APM upload): the request, success, failure and setImageUrl records go nowhere.
package com.taobao.phenix.compat.stat;

import java.util.Map;

public class TBImageLifeCycleMonitor {
    private static final TBImageLifeCycleMonitor INSTANCE = new TBImageLifeCycleMonitor();

    public static TBImageLifeCycleMonitor f() {
        return INSTANCE;
    }

    /** A request started. */
    public void a(String requestId, String url, Map args) {
    }

    /** A call on the image view, such as setImageUrl. */
    public void b(String module, String event, Map args) {
    }

    /** A request succeeded. */
    public void c(String requestId, String url, Map args) {
    }

    /** A request failed. */
    public void d(String requestId, String url, Map args) {
    }
}
