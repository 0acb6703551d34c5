// DinamicX rendering engine stand-in: the context pooled template views are created with, pointing at the activity currently using them.
package com.taobao.android.dinamicx.asyncrender;

import android.content.Context;
import android.content.ContextWrapper;

public class ViewContext extends ContextWrapper {
    private Context currentContext;

    public ViewContext(Context base) {
        super(base);
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }
}
