// Replacement for the pellalix request queue's rule for callbacks of merged requests: LIST keeps all, COVER keeps the newest.
package com.pellalix.tools.requestqueue.strategy;

public enum CallbackStrategy {
    LIST,
    COVER
}
