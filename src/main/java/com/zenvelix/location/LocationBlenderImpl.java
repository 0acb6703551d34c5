/*
 * Holds the latest LOST and AMap fixes, each written by its own callback, and on request picks one
 * as the result. Both fields are volatile so writers and the reader may run on different threads.
 * An AMap fix counts only when its error code is 0. A LOST fix used alone is copied and shifted by
 * gps2Wcj unless conversion is off or the fix is foreign. The caller reads the result and error,
 * then calls reset() before the next round.
 */
package com.zenvelix.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.taobao.trip.common.util.TLog;

public class LocationBlenderImpl implements LocationBlender {

    private volatile Location lostLocation;
    private volatile AMapLocation aMapLocation;
    /**
     * Turns false once both fixes lie closer than 500 apart; nothing in this class sets it back to
     * true, and reset() leaves it alone, so later LOST-only results of this instance skip
     * conversion.
     */
    private boolean needConversion = true;
    private static final String TAG = LocationBlenderImpl.class.getSimpleName();

    @Override
    public void onLostLocationResult(Location location) {
        if (location != null) {
            TLog.d(TAG, "lost location result: "+location.toString());
        } else {
            TLog.d(TAG, "lost location result: null");
        }

        this.lostLocation = location;
    }

    @Override
    public void onAMapLocationResult(AMapLocation amapLocation) {
        if (amapLocation != null) {
            TLog.d(TAG, "amap location result: "+amapLocation.toString());
        } else {
            TLog.d(TAG, "amap location result: null");
        }

        this.aMapLocation = amapLocation;
    }

    @Override
    public LocationError getLocationError() {
        // An error comes only when there is no LOST fix: no fix at all gives
        // ERROR_TYPE_LOCATION_NULL, and an AMap fix with a nonzero code passes on that code and
        // its detail; otherwise the result is null.
        if (lostLocation == null && aMapLocation == null) {
            return new LocationError(ZenvelixLocationClient.ERROR_TYPE_LOCATION_NULL,
                    ZenvelixLocationClient.ERROR_INFO_LOCATION_NULL);
        } else if (lostLocation == null
                && aMapLocation != null
                && aMapLocation.getErrorCode() != 0) {
            return new LocationError(aMapLocation.getErrorCode(), aMapLocation.getLocationDetail());
        } else {
            return null;
        }
    }

    @Override
    public Location getBlendedLocationResult() {
        Location location = null;
        float distance = -1;
        boolean gd = hasAMapResult();
        boolean lost = hasLostResult();

        if (gd && lost) {
            //两个有结果
            distance = LocationUtils.computeDistance(LocationUtils.dPoint(aMapLocation),
                    LocationUtils.dPoint(lostLocation));
            // Example: fixes 300 apart turn conversion off, while fixes 800 apart leave the flag
            // as it was.
            if (distance < 500.0F) {
                needConversion = false;
            }
            boolean isForeign = LocationUtils.isForeign(aMapLocation);
            Location defaultLocation = aMapLocation;
            // A foreign amap result far from the lost result is replaced by the lost result
            if (isForeign && distance > 5000) {
                defaultLocation = lostLocation;
            }
            location = defaultLocation;
        } else if (gd) {
            //gd有结果
            location = aMapLocation;
        } else if (lost) {
            //lost有结果, 需要转换
            location = toWcjLocation(lostLocation);
        }

        // The second argument is true whenever the chosen result is the AMap object itself.
        trackResult(distance, location instanceof AMapLocation);
        return location;
    }

    private Location toWcjLocation(Location location) {
        // lost的结果，gd为空，需要转换
        Location newLocation = new Location(location);
        // Works on a copy so the stored LOST fix stays unchanged; a null from gps2Wcj also returns
        // the copy unshifted.
        if (!needConversion || LocationUtils.isForeign(newLocation)) {
            return newLocation;
        }
        DPoint coor = LocationUtils.gps2Wcj(newLocation);
        if (coor == null) {
            return newLocation;
        }
        newLocation.setLatitude(coor.getLatitude());
        newLocation.setLongitude(coor.getLongitude());
        return newLocation;
    }

    private boolean hasAMapResult() {
        return aMapLocation != null && aMapLocation.getErrorCode() == 0;
    }

    private boolean hasLostResult() {
        return lostLocation != null;
    }

    @Override
    public void reset() {
        lostLocation = null;
        aMapLocation = null;
    }

    private void trackResult(float dist, boolean converted) {
        LocationMonitor.trackLocation(lostLocation, aMapLocation);
        LocationMonitor.trackLocationDist(dist, converted);
    }
}
