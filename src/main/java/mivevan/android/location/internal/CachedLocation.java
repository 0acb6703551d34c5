package mivevan.android.location.internal;

import mivevan.android.location.LocationVO;

import java.io.Serializable;

/**
 * A location paired with the time it was taken, in milliseconds. Stored as JSON, so it keeps a
 * no-argument constructor and setters.
 */
public class CachedLocation implements Serializable {
    private LocationVO location;
    private long locateTime;

    public CachedLocation() {
    }

    public CachedLocation(LocationVO location, long locateTime) {
        this.location = location;
        this.locateTime = locateTime;
    }

    public LocationVO getLocation() {
        return location;
    }

    public void setLocation(LocationVO location) {
        this.location = location;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }
}
