/*
 * A plain holder for one page's debug record, filled in field by field by whatever records it.
 */
package com.taobao.trip.h5container.ui.debug.model;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Everything recorded about one page for the debug screens.
 */
public class MonitorData {
    public String url;
    public long loadTime;
    public boolean isUseUC;
    /**
     * These collections start empty, never null, so entries can be added at once.
     */
    public HashMap<String, String> params = new HashMap<>();
    public LinkedList<Bridge> callBridge = new LinkedList<>();
    public LinkedList<Resource> resources = new LinkedList<>();
    public LinkedList<ErrorInfo> error = new LinkedList<>();
}
