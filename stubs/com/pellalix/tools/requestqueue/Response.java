// Replacement for the pellalix request queue's result type.
package com.pellalix.tools.requestqueue;

public interface Response {
    boolean isTimeout();
}
