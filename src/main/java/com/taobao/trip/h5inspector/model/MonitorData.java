/*
 * A plain holder for one page's inspector record; unlike the debug model it also keeps a start
 * time and an overall success flag.
 */
package com.taobao.trip.h5inspector.model;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Everything recorded about one page for the inspector.
 */
public class MonitorData {
    public String url;
    public long startTime;
    public long loadTime;
    public boolean success;
    public boolean ucWebView;
    /**
     * These collections start empty, so entries can be added without a null check.
     */
    public HashMap<String, String> params = new HashMap<>();
    public LinkedList<Bridge> bridges = new LinkedList<>();
    public LinkedList<Resource> resources = new LinkedList<>();
    public LinkedList<ErrorInfo> errors = new LinkedList<>();
}
