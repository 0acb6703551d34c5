// Replacement for a custom error report: error id (a), grouping (b), content (c), event id (d),
// extra text (e), page stack (f), extra values (g), content text (h), throwable (i), thread (j).
package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AggregationType;

import java.util.Map;

public class AdapterExceptionModule {

    public String a;
    public AggregationType b;
    public String c;
    public String d;
    public String e;
    public String f;
    public Map<String, Object> g;
    public String h;
    public Throwable i;
    public Thread j;

    public AdapterExceptionModule() {
    }
}
