// DinamicX rendering engine stand-in: listener for template download results.
package com.taobao.android.dinamicx.notification;

public interface IDXNotificationListener {
    void onNotificationListener(DXNotificationResult result);
}
