// Replacement for the instant-patch runtime's exception, thrown by a patched class's dispatch on an unknown method.
package com.android.alibaba.ip.runtime;

public class InstantReloadException extends RuntimeException {

    public InstantReloadException(String message) {
        super(message);
    }
}
