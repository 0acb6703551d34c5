/*
 * Context wrapper that returns the version-specific WindowManager proxy whenever a system service
 * lookup yields a WindowManager, and passes every other result through unchanged.
 */
package com.tmall.wireless.windowhook.hook;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ContextImplProxy extends ContextWrapper {
    private final Context context;

    static {
        ReportUtil.a(2092401099);
    }

    public ContextImplProxy(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object getSystemService(String name) {
        Object result = super.getSystemService(name);
        if (result instanceof WindowManager) {
            return HookFactory.createWindowManagerProxy((WindowManager) result);
        }
        return result;
    }

    @Override
    public Context getBaseContext() {
        // Unwraps one extra level when the wrapped context is itself a wrapper, returning that
        // wrapper's base instead of the wrapper.
        if (context instanceof ContextWrapper) {
            return ((ContextWrapper) context).getBaseContext();
        }
        return super.getBaseContext();
    }
}
