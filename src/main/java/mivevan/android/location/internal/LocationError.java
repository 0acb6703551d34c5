package mivevan.android.location.internal;

/**
 * Why locating gave no fix. Codes used here: -1 empty result, -99 timeout, -100 no permission,
 * others come from AMap.
 */
public class LocationError {
    private final int code;
    private final String message;

    public LocationError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
