// Replacement for the pellalix request queue's action: call gives the result; onTimeout gives the result to deliver when call takes too long.
package com.pellalix.tools.requestqueue;

public interface RequestAction<T extends Response> {
    T call() throws Exception;

    T onTimeout();
}
