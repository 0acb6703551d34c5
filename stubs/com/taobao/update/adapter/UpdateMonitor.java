// Replacement for the app-update SDK's monitor interface: adds stage records and commits them.
package com.taobao.update.adapter;

public interface UpdateMonitor {

    void add(String point, boolean success, String stage, String errorCode, String errorMsg, String fromVersion,
            String toVersion, String extra);

    void commit(String point);
}
