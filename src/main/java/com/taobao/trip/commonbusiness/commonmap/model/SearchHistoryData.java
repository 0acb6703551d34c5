package com.taobao.trip.commonbusiness.commonmap.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A past search of the map search page, kept as JSON: the name shown and the POI (and its
 * destination) it found. Two entries are the same when name, destination and POI match.
 */
public class SearchHistoryData implements Serializable {
    public String name;
    public String destId;
    public String poiId;
    /**
     * "1" for a place abroad.
     */
    public String isAbroad;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchHistoryData)) {
            return false;
        }
        SearchHistoryData other = (SearchHistoryData) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(destId, other.destId)
                && TextUtils.equals(poiId, other.poiId);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (poiId == null ? 0 : poiId.hashCode());
    }
}
