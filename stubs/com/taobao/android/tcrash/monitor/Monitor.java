// Stand-in type for the native crash SDK's monitor sink.
package com.taobao.android.tcrash.monitor;

public interface Monitor {

    void commit(String module, String point, String message);
}
