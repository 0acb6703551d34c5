// Replacement for the pellalix request queue's rule for a repeated request id: USE_OLD lets the running action answer, USE_NEW runs the newer action.
package com.pellalix.tools.requestqueue.strategy;

public enum ExecuteStrategy {
    USE_OLD,
    USE_NEW
}
