/*
 * Keeps the latest AMap and LOST fixes in volatile fields and picks one of them. AMap wins
 * whenever it succeeded, except outside China when the two fixes lie more than 5 km apart. A lone
 * LOST fix is copied and, inside China, coordinate-converted unless an earlier close agreement has
 * turned correction off. Each blend also logs its choice and passes monitoring and distance data
 * on.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import mivevan.android.uniapi.UniApi;

public class LocationBlenderImpl implements LocationBlender {
    private volatile AMapLocation aMapLocation;
    private volatile Location lostLocation;
    /**
     * Starts true and is only ever cleared, once both sources agree within 500 m. After that,
     * later LOST-only results keep their raw coordinates for the life of this object.
     */
    private boolean coordinateCorrection = true;

    @Override
    public LocationError getError() {
        // No error is reported whenever LOST has a fix, even if AMap failed, because
        // getBlendedLocation still returns that LOST fix.
        if (lostLocation == null && aMapLocation == null) {
            return new LocationError(-1, "定位结果为空");
        } else if (lostLocation == null && aMapLocation != null && aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return new LocationError(aMapLocation.getErrorCode(), aMapLocation.getLocationDetail());
        }

        return null;
    }

    @Override
    public void updateAMapLocation(AMapLocation location) {
        if (location != null) UniApi.getLogger().d("LocationBlenderImpl", "amap location result: " + location);
        else UniApi.getLogger().d("LocationBlenderImpl", "amap location result: null");
        LocationMonitor.trackAmapResult(location);
        aMapLocation = location;
    }

    @Override
    public Location getBlendedLocation() {
        // Stays -1 unless both sources are usable, and that -1 is what reportDistribution receives
        // in single-source cases.
        float distance = -1;
        boolean aMapAvailable = aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
        boolean lostAvailable = lostLocation != null;

        Location result = null;
        //由已有定位信息获得有效的定位信息
        if (aMapAvailable && lostAvailable) {
            distance = LocationUtils.distance(LocationUtils.toDPoint(aMapLocation), LocationUtils.toDPoint(lostLocation));
            if (distance < 500) {
                coordinateCorrection = false;
            }
            // Outside China, AMap and LOST fixes 6000 m apart give the LOST fix, while 3000 m
            // apart keeps AMap.
            if (LocationUtils.isOutOfChina(aMapLocation)) {
                result = aMapLocation;

                if (distance > 5 * 1000) {
                    result = lostLocation;
                }
            } else {
                result = aMapLocation;
            }
        } else if (aMapAvailable) {
            result = aMapLocation;
        } else if (lostAvailable) {
            // Copies the LOST fix so the coordinate rewrite below leaves the stored lostLocation
            // untouched.
            result = new Location(lostLocation);
            if (coordinateCorrection && !LocationUtils.isOutOfChina(result)) {
                DPoint dPoint = LocationUtils.convertCoordinate(result);
                if (dPoint != null) {
                    result.setLatitude(dPoint.getLatitude());
                    result.setLongitude(dPoint.getLongitude());
                }
            }

        }

        if (result == null) {
            UniApi.getLogger().d("LocationBlenderImpl", "blended location result: null");
        } else if (result instanceof AMapLocation) {
            UniApi.getLogger().d("LocationBlenderImpl", "blended location use AMap; location result: " + result);
        } else {
            UniApi.getLogger().d("LocationBlenderImpl", "blended location use Lost; location result: " + result.getLatitude() + "," + result.getLongitude() + "|" + result.getProvider() + "|" + result.getAccuracy() + "|" + result.getElapsedRealtimeNanos());
        }

        boolean amapUsed = result instanceof AMapLocation;

        // Monitoring sees the raw stored fixes, not the blended result.
        LocationMonitor.trackLocationDiff(lostLocation, aMapLocation);
        Util.reportDistribution(amapUsed ? "amap" : "lost", distance);
        return result;
    }

    @Override
    public void updateLostLocation(Location location) {
        if (location != null) UniApi.getLogger().d("LocationBlenderImpl", "lost location result: " + location.getLatitude() + "," + location.getLongitude() + "|" + location.getProvider() + "|" + location.getAccuracy());
        else UniApi.getLogger().d("LocationBlenderImpl", "lost location result: null");
        lostLocation = location;
    }

    @Override
    public void reset() {
        lostLocation = null;
        aMapLocation = null;
    }

}
