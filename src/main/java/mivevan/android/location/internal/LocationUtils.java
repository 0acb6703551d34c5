package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import mivevan.android.context.StaticContext;

/**
 * Coordinate helpers shared by the locating code.
 */
public class LocationUtils {

    /**
     * Converts a GPS (WGS-84) fix to AMap's coordinate system; null when conversion fails.
     */
    public static DPoint convertCoordinate(Location from) {
        CoordinateConverter converter = new CoordinateConverter(StaticContext.getContext());
        try {
            return converter
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(toDPoint(from))
                    .convert();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null location, or one where AMap has no data, counts as out of China.
     */
    public static boolean isOutOfChina(Location point) {
        return point == null || !CoordinateConverter.isAMapDataAvailable(point.getLatitude(), point.getLongitude());
    }

    public static DPoint toDPoint(Location location) {
        return location == null ? null : new DPoint(location.getLatitude(), location.getLongitude());
    }

    /**
     * Distance in meters; -1 when either point is missing.
     */
    public static float distance(DPoint from, DPoint to) {
        return from != null && to != null ? CoordinateConverter.calculateLineDistance(from, to) : -1f;
    }
}
