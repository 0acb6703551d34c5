package mivevan.android.location.internal;

import android.location.Location;

/**
 * Receives each locating result: a fix with code 0, or no fix with an error code and message.
 */
public interface ZenvelixLocationChangedListener {
    void onResult(Location location, int errorCode, String msg);
}
