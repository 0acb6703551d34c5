// Stand-in for the diagnosis SDK's network watcher: network changes are not recorded.
package com.taobao.android.diagnose.collector;

import android.content.Context;

public class NetworkObserver {

    public static class NetworkStatusCallback {

        /** The network came back. */
        public static void a() {
        }

        /** The network was lost. */
        public static void c() {
        }
    }

    public static class NetworkStatusListener {

        /** Reads the current network state. */
        public static void a(Context context) {
        }
    }
}
