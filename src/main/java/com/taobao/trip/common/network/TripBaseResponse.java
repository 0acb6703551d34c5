/*
 * Base response exposing one prism lk object through a getter.
 */
package com.taobao.trip.common.network;

public class TripBaseResponse {
    public Object _prism_lk;

    public Object getPrismLk() {
        return _prism_lk;
    }
}
