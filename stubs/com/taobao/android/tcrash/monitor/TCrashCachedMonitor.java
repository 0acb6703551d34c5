// Stand-in for the native crash SDK's cached monitor and its consumer type.
package com.taobao.android.tcrash.monitor;

public class TCrashCachedMonitor {

    public interface Consumer {

        void accept(String module, String point, String message);
    }
}
