package com.zenvelix.android.performancev2;

import com.zenvelix.android.performancev2.request.DataRequest;
import com.zenvelix.android.performancev2.request.SingleRequest;

/**
 * Entry for building preload requests.
 */
public class PerformanceProtocol {

    public static SingleRequest createRequest() {
        return new SingleRequest();
    }

    /**
     * A request for the pages whose urls appear in the data given with withData.
     */
    public static DataRequest createParseDataRequest() {
        PerformanceKit kit = PerformanceKit.getInstance();
        return new DataRequest(kit != null ? kit.getEnvAdapter() : null);
    }
}
