package com.zenvelix.location;

import android.location.Location;

/**
 * Receives each locating result: a fix with error code 0, or no fix (null) with an error code and
 * message.
 */
public interface ZenvelixLocationChangedListener {
    void onLocationChanged(Location location, int errorCode, String errorMsg);
}
