// Replacement for the biometrics SDK's auth processor base: process() keeps the context and hands it to doProcess.
package com.alibaba.security.biometrics;

import android.content.Context;

public abstract class BaseAuthProcessor {

    protected AuthContext authContext;

    public boolean process(AuthContext ctx) {
        this.authContext = ctx;
        return doProcess(ctx);
    }

    public Context getContext() {
        return authContext != null ? authContext.getContext() : null;
    }

    protected abstract boolean doProcess(AuthContext ctx);
}
