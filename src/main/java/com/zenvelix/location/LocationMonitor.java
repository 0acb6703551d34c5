/*
 * Records location performance and discrepancy metrics for two location results: one from the AMap
 * SDK, tagged "amap", and one plain Location, tagged "lost". locationStart() stamps a shared
 * static start time. trackLocation() then commits a time and accuracy stat for each non-null
 * result through AppMonitor, registering the measure schema on first use. It also sends a
 * "location_diff" event through TripUserTrack, but only when a result is missing or failed, or
 * when the two points lie farther apart than the threshold. While $ipChange is non-null, each
 * method hands its arguments to ipc$dispatch and skips its own body.
 */
package com.zenvelix.location;

import android.location.Location;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.commonservice.evolved.location.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationMonitor {
    public static transient volatile IpChange $ipChange;

    static {
        // Runs once at class initialisation, before any method here can be called.
        ReportUtil.a(1886231670);
    }

    /**
     * Guards registerMonitor. getAndSet flips it to true atomically, so only the first caller
     * registers the schema, even when threads race. It is never reset.
     */
    private static AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Shared start stamp in epoch milliseconds, written by locationStart and read by commitStat.
     * There is one value for all callers, so a new locating session overwrites the previous start.
     */
    private static long locationStartTime;


    /**
     * Private constructor; the class is used only through its static members.
     */
    private LocationMonitor() {
    }

    /**
     * 确保已注册埋点
     */
    private static void ensureRegistered() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[0]);
        } else if (!registered.getAndSet(true)) {
            registerMonitor();
        }
    }

    /**
     * 注册自定义监控
     */
    private static void registerMonitor() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[0]);
        } else {
            // These dimension and measure names must match the keys that commitStat puts into its
            // value sets. The "ZenvelixLocation"/"locationPerf" pair must match the one passed to
            // AppMonitor.Stat.a.
            DimensionSet dimensionSet = DimensionSet.a().a("sdkType")
                    .a("locationType");
            MeasureSet measureSet = MeasureSet.a().a("deviceLocatingTime").a
                    ("accuracy");
            AppMonitor.register("ZenvelixLocation", "locationPerf", measureSet,
                    dimensionSet);
        }
    }

    public static void locationStart() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("locationStart.()V", new Object[0]);
        } else {
            // Must be called before trackLocation, because commitStat measures deviceLocatingTime
            // from this stamp.
            locationStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 收集定位数据统计
     *
     * @param result     补搜点
     * @param amapResult 高德点
     */
    public static void trackLocation(Location result, AMapLocation amapResult) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("trackLocation.(Landroid/location/Location;Lcom/amap/api/location/AMapLocation;)V", new Object[]{result, amapResult});
        } else {
            // Each non-null result yields its own stat row, tagged "lost" or "amap". A null result
            // skips only its own row.
            if (result != null) {
                commitStat(result, "lost", getLocationSource(result));
            }
            if (amapResult != null) {
                commitStat(amapResult, "amap", getLocationSource(amapResult));
            }

            // Runs even when both results are null, so a round with no results is still reported,
            // as a double failure.
            trackLocationDiff(amapResult, result);
        }
    }

    /**
     * 定位距离统计
     */
    public static void trackLocationDist(float locationDist, boolean isAmap) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("trackLocationDist.(FZ)V", new Object[]{new Float(locationDist), new Boolean(isAmap)});
        } else {
            // Only the SDK label is chosen here; the distance is passed through unchanged to
            // Util.trackLocationDistribution.
            String sdkType = isAmap ? "amap" : "lost";
            Util.trackLocationDistribution(sdkType, locationDist);
        }
    }

    /***
     * 手机定位时间、精度统计
     * @param sdkType lost amap
     */
    private static void commitStat(Location location, String sdkType, String locationType) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/location/Location;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{location, sdkType, locationType});
        } else {
            // Registration has to happen before the first Stat.a commit for this module and point.
            ensureRegistered();
            DimensionValueSet dvs = DimensionValueSet.b();
            dvs.a("sdkType", sdkType);
            dvs.a("locationType", locationType);

            // Example: locationStart at 1,000,000 ms and this call at 1,003,200 ms give 3200 ms.
            // Each commit recomputes from the same stamp, so the "amap" row committed after the
            // "lost" row can report a slightly longer time.
            long deviceLocatingTime = System.currentTimeMillis() -
                    locationStartTime;
            // Both measures are widened to double because MeasureValueSet takes double values.
            float accuracy = location.getAccuracy();

            MeasureValueSet mvs = MeasureValueSet.a();
            mvs.a("deviceLocatingTime", (double) deviceLocatingTime);
            mvs.a("accuracy", (double) accuracy);

            AppMonitor.Stat.a("ZenvelixLocation", "locationPerf", dvs, mvs);
        }
    }

    /**
     * 高德定位和补吸定位结果之差统计
     */
    private static void trackLocationDiff(AMapLocation amapResult, Location
            result) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/amap/api/location/AMapLocation;Landroid/location/Location;)V", new Object[]{amapResult, result});
        } else {
            Map<String, String> params = new HashMap<>(6);
            // AMap success needs a non-null result whose error code equals LOCATION_SUCCESS. For
            // the plain result, being non-null is enough.
            boolean amapSuccess = isAMapSuccess(amapResult);
            boolean lostSuccess = result != null;

            if (amapSuccess) {
                params.put("amap_status", "success");
            } else {
                params.put("amap_status", "fail");
                // A null AMap result is a failure without errcode or errinfo keys. Only a non-null
                // failed result adds them, using getLocationDetail as the info text.
                if (amapResult != null) {
                    int errorCode = amapResult.getErrorCode();
                    String errorInfo = amapResult.getLocationDetail();
                    params.put("amap_errcode", String.valueOf(errorCode));
                    params.put("amap_errinfo", errorInfo);
                }
            }

            if (lostSuccess) {
                params.put("lost_status", "success");
            } else {
                params.put("lost_status", "fail");
            }

            DPoint amapPoint = LocationUtils.dPoint(amapResult);
            DPoint lostPoint = LocationUtils.dPoint(result);
            // isForeign(null) is true. So a null AMap result leaves the plain point unconverted
            // and reports isChina as "0".
            boolean isForeign = LocationUtils.isForeign(amapResult);
            if (!isForeign && lostSuccess) {
                // The plain point is converted from GPS coordinates only inside AMap coverage, so
                // both points share a coordinate system before the distance is taken. gps2Wcj
                // returns null if conversion throws.
                lostPoint = LocationUtils.gps2Wcj(result);
            }
            params.put("amap_location", pointToString(amapPoint));
            params.put("amap_type", getLocationSource(amapResult));

            params.put("lost_location", pointToString(lostPoint));
            params.put("lost_type", getLocationSource(result));

            params.put("isChina", isForeign ? "0" : "1");

            // computeDistance gives -1 when either point is null, which never exceeds the
            // threshold. In that case the missing point shows up only through the status keys.
            float distance = LocationUtils.computeDistance(amapPoint,
                    lostPoint);
            float threshold = getDistanceThreshold();
            // Example with the 500 threshold: 620.5 adds distance "620.5" and forces the event.
            // 120 adds no distance key and, if both results succeeded, sends nothing. The
            // comparison is strict, so exactly 500 is not reported.
            if (distance > threshold) {
                params.put("distance", String.valueOf(distance));
            }

            // 不需要收集汇总数据,只要不一致的，收集源数据
            if (!amapSuccess || !lostSuccess || distance > threshold) {
                TripUserTrack.getInstance().trackCommitEvent("location_diff",
                        params);
            }
        }
    }

    /**
     * 获取定位源
     */
    private static String getLocationSource(Location location) {

        IpChange ipChange = $ipChange;
        // Returns null for null input. For an AMapLocation it returns the numeric location type as
        // text; for any other Location, the provider name.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("a.(Landroid/location/Location;)Ljava/lang/String;", new Object[]{location}) : location != null ? location instanceof AMapLocation ? String.valueOf(((AMapLocation) location).getLocationType()) : location
                .getProvider() : null;
    }

    /**
     * 距离超过这个值要记录日志，现在是 500m
     */
    private static float getDistanceThreshold() {

        IpChange ipChange = $ipChange;
        // Fixed at 500, in metres by the method's own doc comment.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch
                ("c.()F", new Object[0])).floatValue() : 500f;
    }


    private static String pointToString(DPoint point) {

        IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("a.(Lcom/amap/api/location/DPoint;)Ljava/lang/String;",
					new Object[] { point });
		}
		// A null point becomes a null map value in the event parameters.
		if (point == null) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		// Formats the point as "lat,lng" using Java's default double text; for example, 30.25 and
		// 120.5 give "30.25,120.5".
		builder.append(point.getLatitude()).append(",")
				.append(point.getLongitude());
		return builder.toString();

    }

    private static boolean isAMapSuccess(AMapLocation amapResult) {

        IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			return ((Boolean) ipChange.ipc$dispatch(
					"a.(Lcom/amap/api/location/AMapLocation;)Z",
					new Object[] { amapResult })).booleanValue();
		}
        // A null result counts as a failure.
        return amapResult != null && amapResult.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
    }
}
