package com.taobao.trip.h5inspector.model;

import java.util.Map;

/**
 * One resource load recorded for the inspector. type 1 is an offline-package lookup, type 0 a
 * network load.
 */
public class Resource {
    public int type;
    public String url;
    public boolean success;
    public String method;
    public String resType;
    public String errorReason;
    public boolean hitPackage;
    public String packageName;
    public String packageVersion;
    public int httpStatus;
    public Map<String, String> headers;
}
