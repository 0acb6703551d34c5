// Replacement for the OSS SDK's byte range of a ranged GET.
package com.alibaba.sdk.android.oss.model;

public class Range {

    private final long begin;
    private final long end;

    public Range(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    /**
     * The Range header value; a negative end leaves the range open.
     */
    public String toHeaderValue() {
        return "bytes=" + begin + "-" + (end < 0 ? "" : String.valueOf(end));
    }
}
