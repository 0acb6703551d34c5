// DinamicX rendering engine stand-in: what the engine reports after template downloads; nothing is downloaded here.
package com.taobao.android.dinamicx.notification;

public class DXNotificationResult {
}
