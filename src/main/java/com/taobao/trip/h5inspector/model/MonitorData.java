package com.taobao.trip.h5inspector.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Everything recorded about one page for the inspector.
 */
public class MonitorData {
    public String url;
    public long startTime;
    public long loadTime;
    public boolean success;
    public boolean ucWebView;
    public HashMap<String, String> params = new HashMap<>();
    public List<Bridge> bridges = new ArrayList<>();
    public List<Resource> resources = new ArrayList<>();
    public List<ErrorInfo> errors = new ArrayList<>();
}
