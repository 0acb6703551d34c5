/*
 * Contract for merging a LOST location fix with an AMap fix into one result, with an error when
 * neither gives a usable location.
 */
package com.zenvelix.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;

public interface LocationBlender {

    class Factory{
        public static LocationBlender create(){
            return new LocationBlenderImpl();
        }
    }

    void onLostLocationResult(Location location);

    void onAMapLocationResult(AMapLocation amapLocation);

    Location getBlendedLocationResult();

    LocationError getLocationError();

    void reset();
}
