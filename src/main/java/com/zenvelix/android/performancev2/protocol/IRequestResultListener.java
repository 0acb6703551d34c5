package com.zenvelix.android.performancev2.protocol;

/**
 * Listener a caller attaches to a preload request (SingleRequest.withRequestListener).
 */
public interface IRequestResultListener {
}
