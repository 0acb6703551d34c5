package com.taobao.trip.h5container.ui.debug.model;

import java.util.HashMap;

/**
 * One resource load recorded for the debug screens. type 1 is an offline-package lookup (matched
 * or not), type 0 a network load.
 */
public class Resource {
    public int type;
    public String url;
    public boolean isMatchPackage;
    public String packageName;
    public String packageVersion;
    public String errorMsg;
    public int httpStatus;
    public long loadTime;
    public boolean isSucc;
    public boolean isSvaeCache;
    public HashMap<String, String> header;
}
