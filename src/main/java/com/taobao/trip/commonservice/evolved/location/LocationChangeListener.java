package com.taobao.trip.commonservice.evolved.location;

/**
 * Told the outcome of a location request: the location found, or the error.
 */
public interface LocationChangeListener {

    void onLocationChange(LocationVO location);

    void onLocationFailed(int errorCode, String errorInfo);
}
