// Replacement for the pellalix logger's on/off upload gate (on until set otherwise).
package com.pellalix.tools.logger.upload.inteceptor;

public class EnableInterceptor extends BaseInterceptor {
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isAllowed() {
        return enabled;
    }
}
