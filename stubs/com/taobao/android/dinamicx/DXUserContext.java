// DinamicX rendering engine stand-in: app data a render passes along to event handlers.
package com.taobao.android.dinamicx;

public class DXUserContext {
}
