/*
 * Static coordinate helpers over the AMap location library, used by the location monitor. They
 * copy a Location into a DPoint, convert GPS coordinates to AMap's system, decide whether a point
 * lies outside AMap coverage, and measure the distance between two points. Null input produces a
 * result instead of an exception: dPoint returns null, isForeign returns true and computeDistance
 * returns -1.
 */
package com.zenvelix.location;

import android.location.Location;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;

/**
 * the class will wrapper the static tool method of location element, such as : gps2Wcj, isForeign etc
 */
public class LocationUtils {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2114520781);
    }

    /**
     * 瓦西金转高德
     */
    public static DPoint gps2Wcj(Location from) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DPoint) ipChange.ipc$dispatch("gps2Wcj.(Landroid/location/Location;)Lcom/amap/api/location/DPoint;", new Object[]{from});
        }
        // A new converter is built on every call, using the application context from
        // StaticContext, so no converter state is shared between calls.
        CoordinateConverter converter = new CoordinateConverter(StaticContext.context());
        try {
            return converter
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(dPoint(from))
                    .convert();
        } catch (Exception e) {
            // Any exception from the converter is printed and turned into a null point, which
            // callers must be ready for.
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isForeign(Location point) {

        IpChange ipChange = $ipChange;
        // True when the point is null or when AMap reports no data for its latitude and longitude.
        // False only for a non-null point that AMap covers.
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("isForeign.(Landroid/location/Location;)Z", new Object[]{point})).booleanValue() : point != null && CoordinateConverter.isAMapDataAvailable
                (point.getLatitude(), point.getLongitude()) ? false : true;
    }

    public static DPoint dPoint(Location location) {

        IpChange ipChange = $ipChange;
        // Copies only latitude and longitude; accuracy, provider and all other fields are dropped.
        return ipChange instanceof IpChange ? (DPoint) ipChange.ipc$dispatch("dPoint.(Landroid/location/Location;)Lcom/amap/api/location/DPoint;", new Object[]{location}) : location == null ? null : new DPoint(location.getLatitude
                (), location.getLongitude());
    }

    public static float computeDistance(DPoint from, DPoint to) {

        IpChange ipChange = $ipChange;
        // -1 marks a missing point. The shown caller compares distances against a positive
        // threshold, so -1 never counts as a large distance.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("computeDistance.(Lcom/amap/api/location/DPoint;Lcom/amap/api/location/DPoint;)F", new Object[]{from, to})).floatValue() : from
                != null && to != null ? CoordinateConverter.calculateLineDistance(from, to) : -1f;
    }

}
