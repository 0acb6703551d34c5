/*
 * Builds tracking events for location failures, cache status and provider distribution. Each
 * report is throttled by its key through one shared map of last report times and the interval from
 * LocationManager. Location and distribution reports go out as fz_alarm_report events, while cache
 * status is only logged.
 */
package mivevan.android.location.internal;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.location.LocationManager;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class Util {
    public static void reportLocationPermissionEvent(String status, String method) {
        // Permission reports carry zero times and no extra data.
        reportLocationEvent(status, method, 0, 0, null);
    }

    public static void reportLocationEvent(String status, String method, long deviceLocatingTime, long reverseGeocodingTime, Map<String, String> dataMap) {
        // Failures are dropped entirely when the network is unavailable, before any throttling
        // state changes.
        if ("Fail".equals(status) && !EnvironUtils.isNetworkAvailable(null)) {
            // 网络异常的时候不报警
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (dataMap != null && dataMap.size() > 0) {
            map.putAll(dataMap);
        }
        map.put("biz", "lbs");
        String code = "-999";
        // Maps the status to an alarm code, and any other status keeps -999. A null status passes
        // the check above but throws NullPointerException here.
        switch (status) {
            case "Fail":
                code = "12";
                break;
            case "NotEnabled":
                code = "13";
                break;
            case "Denied":
                code = "10";
                break;
        }
        map.put("code", code);
        map.put("errorMsg", status);

        map.put("extraMsg", "location_event");
        map.put("location_status", status);
        map.put("location_method", method);

        map.put("location_time_device_locating", Long.toString(deviceLocatingTime));
        map.put("location_time_reverse_geocoding", String.valueOf(reverseGeocodingTime));

        // A currentPage supplied in dataMap is kept; otherwise the tracker's current page name
        // fills it.
        if (!map.containsKey("currentPage")) {
            map.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        }
        // Each status reports at most once per report duration. With a 60000 ms duration, for
        // example, a second "Fail" 30 s later is skipped and does not refresh the timestamp.
        if (lastReportTimes.get(status) == null || (System.currentTimeMillis() - lastReportTimes.get(status)) > LocationManager.getInstance().getReportDuration()) {
            UniApi.getUserTracker().trackCommitEvent("fz_alarm_report", null, map);
            lastReportTimes.put(status, System.currentTimeMillis());
        }
    }

    public final static int defaultLocationCode = 0;
    private static final HashMap<String, Long> lastReportTimes = new HashMap<>();

    public static void reportCacheStatus(String method, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("cache_method", method);
        map.put("cache_status", status);

        if (!map.containsKey("currentPage")) {
            map.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        }
        // Uses the same timestamp map as reportLocationEvent, so an identical status string from
        // either method throttles the other.
        if (lastReportTimes.get(status) == null || (System.currentTimeMillis() - lastReportTimes.get(status)) > LocationManager.getInstance().getReportDuration()) {
            UniApi.getLogger().i("LocationManager", "trackCacheStatus: " + map);
            lastReportTimes.put(status, System.currentTimeMillis());
        }
    }

    /**
     * The blender passes -1 as distance when only one provider was usable; reports are throttled
     * per location type, so "amap" and "lost" each report at most once per interval.
     */
    public static void reportDistribution(String location_type, double distance) {
        Map<String, String> map = new HashMap<>();
        map.put("biz", "lbs");
        map.put("code", "100");

        map.put("extraMsg", "location_distribution");
        map.put("location_type", location_type);
        map.put("distance", String.valueOf(distance));

        if (lastReportTimes.get(location_type) == null || (System.currentTimeMillis() - lastReportTimes.get(location_type)) > LocationManager.getInstance().getReportDuration()) {
            UniApi.getUserTracker().trackCommitEvent("fz_alarm_report", null, map);
            lastReportTimes.put(location_type, System.currentTimeMillis());
        }
    }
}
