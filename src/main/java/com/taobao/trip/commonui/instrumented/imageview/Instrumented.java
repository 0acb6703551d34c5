package com.taobao.trip.commonui.instrumented.imageview;

/**
 * A view whose image loads are timed.
 */
public interface Instrumented {

    /**
     * Starts timing the load of url.
     */
    void initInstrumentation(String url);
}
