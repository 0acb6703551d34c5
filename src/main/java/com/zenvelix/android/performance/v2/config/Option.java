package com.zenvelix.android.performance.v2.config;

import java.io.Serializable;
import java.util.List;

/**
 * Options of a PagePerformanceKit call. priorityList orders the types tried when a call gives no
 * type.
 */
public class Option implements Serializable {

    /**
     * Used when the biz has no switch of its own.
     */
    public boolean defaultSwitchValue;

    /**
     * Also put the page url into each parsed params entry.
     */
    public boolean needUrl;

    /**
     * How many params go into one request; 0 sends them all at once.
     */
    public int requestSlice;

    public List<String> priorityList;

    public static Option defaultOption() {
        return new Option();
    }
}
