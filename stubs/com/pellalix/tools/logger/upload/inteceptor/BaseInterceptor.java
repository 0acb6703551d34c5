// Replacement for the pellalix logger's upload gate.
package com.pellalix.tools.logger.upload.inteceptor;

public abstract class BaseInterceptor {
    public abstract boolean isAllowed();
}
