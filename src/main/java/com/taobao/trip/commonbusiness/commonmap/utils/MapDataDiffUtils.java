/*
 * Compares the markers now wanted on the map against those already shown, matching them by
 * getKey(), so the caller can add and remove only the difference.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import mivevan.android.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapDataDiffUtils {
    public static final String TAG = "MapDataDiffUtils";
    public static final String LIST_ADD = "ADD";
    public static final String LIST_DEL = "DEL";


    // Markers only in the current list go under LIST_ADD, markers only in the existing set under LIST_DEL.
    public static Map<String, List<MarkerData>> getDiffMarkerList(List<MarkerData> currMarkerDataList, Set<MarkerData> existMarkerList) {
        Map<String, List<MarkerData>> returnMap = new HashMap<>();
        List<MarkerData> addMarkers = new ArrayList<>();
        List<MarkerData> deleteMarkers = new ArrayList<>();
        // Keyed by getKey(), so two existing markers with the same key collapse into the later one
        // and only it can be reported for deletion.
        Map<String, MarkerData> existMarkerMap = new HashMap<>();

        if (CollectionUtils.isNotEmpty(existMarkerList)) {
            for (MarkerData map : existMarkerList) {
                // Markers without a position are ignored on both sides, so they are never added or
                // deleted.
                if (map.getLatLng() != null) {
                    existMarkerMap.put(map.getKey(), map);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(currMarkerDataList)) {
            for (MarkerData map : currMarkerDataList) {
                if (map.getLatLng() != null) {
                    String key = map.getKey();
                    if (existMarkerMap.containsKey(key)) {
                        // Removing a matched key leaves only unmatched existing markers for the
                        // delete list; a second current marker with the same key then finds
                        // nothing and is added. Example: existing {A,B} and current [B,C] give ADD
                        // [C] and DEL [A].
                        existMarkerMap.remove(key);
                        continue;
                    } else {
                        addMarkers.add(map);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(addMarkers)) {
                returnMap.put(LIST_ADD, addMarkers);
            }
        }

        // Each key is present only when its list is non-empty, and DEL follows HashMap iteration
        // order rather than the input order.
        if (!existMarkerMap.isEmpty()) {
            Iterator<String> iterator = existMarkerMap.keySet().iterator();
            while (iterator.hasNext()) {
                deleteMarkers.add(existMarkerMap.get(iterator.next()));
            }

            if (CollectionUtils.isNotEmpty(deleteMarkers)) {
                returnMap.put(LIST_DEL, deleteMarkers);
            }
        }
        return returnMap;
    }
}
