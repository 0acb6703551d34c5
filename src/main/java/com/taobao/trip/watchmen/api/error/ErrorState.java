/*
 * Holds one error type and the list of its occurrences, each a timestamp with a JSON payload of
 * extra details. The typed constructors start from a fresh list, so callers can add occurrences at
 * once. The addOccurrence overloads chain down to the list add, and fill in the current time when
 * none is given. The no-argument constructor, meant for serialization, leaves the list null until
 * setOccurrences supplies one.
 */
package com.taobao.trip.watchmen.api.error;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorState implements Serializable{
    private String type;
    private List<Occurrence> occurrences;

    public static class Occurrence implements Serializable{
        private long time;
        private JSONObject extraInfo;

        public Occurrence() {
        }

        public Occurrence(long time, JSONObject extraInfo) {
            this.time = time;
            this.extraInfo = extraInfo;
        }

        /**
         * The timestamp is taken at construction, so it is the time the occurrence object was
         * built rather than when it is added.
         */
        public Occurrence(JSONObject extraInfo) {
            this(System.currentTimeMillis(), extraInfo);
        }

        public JSONObject getExtraInfo() {
            return extraInfo;
        }

        public long getTime() {
            return time;
        }

        public void setExtraInfo(JSONObject extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public ErrorState() {
    }

    public ErrorState(String type) {
        this(type, null);
    }

    public ErrorState(String type, List<Occurrence> occurrences) {
        this.type = type;
        // The given list is copied, so later changes to the caller's list do not show here,
        // whereas setOccurrences and getOccurrences share the list by reference.
        this.occurrences = new ArrayList<Occurrence>();
        if(occurrences != null) {
            this.occurrences.addAll(occurrences);
        }
    }

    public void addOccurrence(Occurrence occurrence) {
        occurrences.add(occurrence);
    }

    public void addOccurrence(long time, JSONObject info) {
        addOccurrence(new Occurrence(time, info));
    }

    public void addOccurrence(JSONObject info) {
        addOccurrence(System.currentTimeMillis(), info);
    }

    public List<Occurrence> getOccurrences() {
        return occurrences;
    }

    public String getType() {
        return type;
    }

    public void setOccurrences(List<Occurrence> occurrences) {
        this.occurrences = occurrences;
    }

    public void setType(String type) {
        this.type = type;
    }
}
