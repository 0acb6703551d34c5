package mivevan.android.location;

/**
 * Receives the outcome of a location request.
 */
public interface LocationChangeListener {

    void onLocationChange(LocationVO location);

    void onLocationFailed(int errorCode, String errorInfo);
}
