package com.zenvelix.android.performancev2.request.protocol;

/**
 * A request made from the page urls found in some data.
 */
public interface IDataRequest {

    void request();

    Object getData();
}
