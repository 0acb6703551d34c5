// Replacement for the event fast-lane SDK's per-event strategy: batching, minimum gap (seconds) and sample ratio.
package com.taobao.highway.bean;

public class HighwayStrategyBean {
    public String name;
    public long id;
    public boolean invalid;
    public int batch;
    public int batchValue;
    public int minGap;
    public int ratioStart;
    public int ratioEnd;
}
