/*
 * Turns a caught failure into a RuntimeException when debug is on; otherwise it returns and the
 * caller carries on.
 */
package com.tmall.wireless.windowhook;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WindowHookDebug {
    static {
        ReportUtil.a(1297372096);
    }

    public static void throwIfDebug(Throwable t){
        if(WindowHookGlobalObject.isDebugEnabled()){
            RuntimeException runtimeException = new RuntimeException(t);
            throw runtimeException;
        }
    }
}
