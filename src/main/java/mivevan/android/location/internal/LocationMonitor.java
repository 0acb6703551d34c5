/*
 * Static telemetry for location fixes. It records a start timestamp, then reports each AMap
 * result, a comparison of both providers and per-fix performance to the user tracker and
 * AppMonitor. All elapsed times are measured from the last recordStartTime call. startTime is zero
 * until that call, so earlier reports carry the raw current epoch milliseconds.
 */
package mivevan.android.location.internal;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationMonitor {
    private LocationMonitor() {
    }

    /**
     * Guards one-time registration of the locationPerf measure set; getAndSet lets only the first
     * caller register, even under concurrent calls.
     */
    private static AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Renders "lat,lng", or null for a missing point, so the map entry then holds null.
     */
    private static String formatPoint(DPoint point) {
        if (point == null) {
            return null;
        }
        return point.getLatitude() + "," + point.getLongitude();
    }

    /**
     * Written by recordStartTime and read by every elapsed-time measure; it is zero until first
     * recorded.
     */
    private static long startTime;

    static void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Type label: AMap fixes give their numeric location type, other fixes their provider name,
     * and a missing fix gives null.
     */
    private static String getLocationType2(Location loc) {
        if (loc == null) {
            return null;
        }

        if (loc instanceof AMapLocation) {
            return String.valueOf(((AMapLocation) loc).getLocationType());
        } else {
            return loc.getProvider();
        }
    }

    /**
     * Sends one AMapLocationResult event per callback. A null location is reported as a failure
     * with code -99; otherwise success means the error code equals LOCATION_SUCCESS. The same
     * outcome feeds the AmapLocationSuccRate alarm. Any non-null fix, even a failed one, also
     * sends a diss event with its coordinates.
     */
    static void trackAmapResult(AMapLocation location) {
        String errCode = "";
        String errMsg = "";
        String locationType = "";
        String accuracy = "";
        String detail = "";
        boolean success;
        if (location == null) {
            success = false;
            errCode = "-99";
            errMsg = "location is null";
            detail = "location null";
        } else {
            success = location.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
            errCode = String.valueOf(location.getErrorCode());
            errMsg = location.getLocationDetail();
            accuracy = String.valueOf(location.getAccuracy());
            detail = location.toString();
            locationType = String.valueOf(location.getLocationType());
        }

        Map<String, String> map = new HashMap<>();
        map.put("success", String.valueOf(success));
        map.put("locationType", locationType);
        map.put("accuracy", accuracy);
        map.put("detail", detail);
        map.put("errCode", errCode);
        map.put("errMsg", errMsg);
        // Milliseconds since recordStartTime.
        map.put("time", String.valueOf(System.currentTimeMillis() - startTime));

        UniApi.getUserTracker().trackCommitEvent("AMapLocationResult", null, map);

        if (success) AppMonitor.Alarm.commitSuccess("ZenvelixLocation", "AmapLocationSuccRate");
        else AppMonitor.Alarm.commitFail("ZenvelixLocation", "AmapLocationSuccRate", errCode, errMsg);

        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            Map<String, String> dissMap = new HashMap<>(3);
            dissMap.put("longitude", String.valueOf(longitude));
            dissMap.put("latitude", String.valueOf(latitude));
            // The SSID lookup is best effort: any Throwable from the context or the Wi-Fi service
            // leaves ssid null, and the key is then omitted.
            String ssid = null;
            try {
                WifiManager wifiManager = (WifiManager) StaticContext.getApplication().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        ssid = info.getSSID();
                    }
                }
            } catch (Throwable e) {
            }
            if (!TextUtils.isEmpty(ssid)) {
                dissMap.put("ssid", ssid);
            }
            UniApi.getUserTracker().trackCommitEvent("diss", null, dissMap);
        }
    }

    /**
     * 定位数据监控
     */
    static void trackLocationDiff(Location lost, AMapLocation amap) {
        // Performance stats go out for any fix that exists, including an AMap fix that carries an
        // error code.
        if (lost != null) trackPerformance(lost, "lost", getLocationType2(lost));
        if (amap != null) trackPerformance(amap, "amap", getLocationType2(amap));

        Map<String, String> map = new HashMap<>(6);
        boolean amapAvailable = amap != null && amap.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
        boolean lostAvailable = lost != null;

        if (amapAvailable) {
            map.put("amap_status", "success");
        } else {
            map.put("amap_status", "fail");
            if (amap != null) {
                int errCode = amap.getErrorCode();
                String errInfo = amap.getLocationDetail();
                map.put("amap_errcode", String.valueOf(errCode));
                map.put("amap_errinfo", errInfo);
            }
        }

        if (lostAvailable) {
            map.put("lost_status", "success");
        } else {
            map.put("lost_status", "fail");
        }

        DPoint amapPoint = LocationUtils.toDPoint(amap);
        DPoint lostPoint = LocationUtils.toDPoint(lost);

        // isChina holds LocationUtils.isOutOfChina(amap); the map below records "0" when that is
        // true and "1" otherwise.
        boolean isChina = LocationUtils.isOutOfChina(amap);

        // When isOutOfChina is false and LOST has a fix, the LOST point is replaced by its
        // converted coordinates before the distance is taken.
        if (!isChina && lostAvailable) {
            lostPoint = LocationUtils.convertCoordinate(lost);
        }

        map.put("amap_location", formatPoint(amapPoint));
        map.put("amap_type", getLocationType2(amap));
        map.put("amap_accuracy", amap != null ? String.valueOf(amap.getAccuracy()) : "-1");
        map.put("amap_elapse", amap != null ? String.valueOf(amap.getElapsedRealtimeNanos()) : "-1");

        map.put("lost_location", formatPoint(lostPoint));
        map.put("lost_type", getLocationType2(lost));
        map.put("lost_accuracy", lost != null ? String.valueOf(lost.getAccuracy()) : "-1");
        map.put("lost_elapse", lost != null ? String.valueOf(lost.getElapsedRealtimeNanos()) : "-1");
        map.put("isChina", isChina ? "0" : "1");
        //两个定位SDK的数据偏差
        float distance = LocationUtils.distance(amapPoint, lostPoint);
        if (distance > 500) {
            map.put("distance", String.valueOf(distance));
        }

        // An event is sent only when either provider failed or the two differ by more than 500 m;
        // for example, both succeeding 200 m apart sends nothing.
        if (!amapAvailable || !lostAvailable || distance > 500) {
            UniApi.getUserTracker().trackCommitEvent("location_diff", null, map);
        }
    }

    /**
     * Commits one locationPerf stat with provider and type as dimensions, and locating time and
     * accuracy as measures.
     */
    private static void trackPerformance(Location location, String sdkType, String locationType) {
        if (!registered.getAndSet(true)) {
            DimensionSet dimensionSet = DimensionSet.create()
                    .addDimension("sdkType")
                    .addDimension("locationType");
            AppMonitor.register("ZenvelixLocation", "locationPerf", MeasureSet.create()
                    .addMeasure("deviceLocatingTime")
                    .addMeasure("accuracy"), dimensionSet);
        }

        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue("sdkType", sdkType);
        dimension.setValue("locationType", locationType);

        // Measured from the shared startTime, so a fix that arrives in a later round counts from
        // that round's recordStartTime.
        long deviceLocatingTime = System.currentTimeMillis() - startTime;
        float accuracy = location.getAccuracy();

        MeasureValueSet measureSet = MeasureValueSet.create();
        measureSet.setValue("deviceLocatingTime", deviceLocatingTime);
        measureSet.setValue("accuracy", accuracy);

        AppMonitor.Stat.commit("ZenvelixLocation", "locationPerf", dimension, measureSet);
    }
}
