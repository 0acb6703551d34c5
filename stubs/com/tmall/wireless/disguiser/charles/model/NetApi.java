// Replacement for the disguiser console's request entry: url, path, timing, status and size of one recorded request; two entries are equal when path and start time match, so a copy sent through a Bundle finds the original.
package com.tmall.wireless.disguiser.charles.model;

import java.io.Serializable;

public class NetApi implements Serializable {
    public String url_api;
    public String url;
    public long startTime;
    public long costTime;
    public int statusCode;
    public int responseLength;

    public NetApi(String path, long startTime) {
        this.url_api = path;
        this.startTime = startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetApi)) {
            return false;
        }
        NetApi other = (NetApi) o;
        return startTime == other.startTime && (url_api == null ? other.url_api == null : url_api.equals(other.url_api));
    }

    @Override
    public int hashCode() {
        return (url_api == null ? 0 : url_api.hashCode()) * 31 + (int) (startTime ^ (startTime >>> 32));
    }
}
