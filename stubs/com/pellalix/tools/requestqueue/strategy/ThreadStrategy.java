// Replacement for the pellalix request queue's choice of thread for an action or a callback.
package com.pellalix.tools.requestqueue.strategy;

public enum ThreadStrategy {
    THREAD,
    THREAD_MAIN,
    SAME_WITH_CALLABLE
}
