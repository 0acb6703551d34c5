package com.taobao.trip.common.app.evocation;

/**
 * Rewrites one query parameter value; the result goes on to the next interceptor.
 */
public interface ParameterInterceptor {

    String intercept(String name, String value);
}
