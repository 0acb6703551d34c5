/*
 * Serializable holder that pairs a LocationVO with the long time at which it was located; the
 * empty constructor plus setters allow field-by-field filling, the other constructor sets both at
 * once.
 */
package com.taobao.trip.commonservice.evolved.location;

import java.io.Serializable;

public class CachedLocation implements Serializable {
    private LocationVO location;
    private long locateTime;

    public CachedLocation(){}

    public CachedLocation(LocationVO location, long locateTime) {
        this.location = location;
        this.locateTime = locateTime;
    }

    public LocationVO getLocation() {
        return location;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public void setLocation(LocationVO location) {
        this.location = location;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }
}
