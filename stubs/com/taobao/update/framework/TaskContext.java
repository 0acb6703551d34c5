// Replacement for the app-update SDK's task result: success, an error code and message, and the context it ran with.
package com.taobao.update.framework;

import android.content.Context;

public class TaskContext {
    public boolean success = true;
    public int errorCode;
    public String errorMessage;
    public Context context;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{success=" + success + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
