/*
 * Immutable pair of error code and message that the blender and client pass to the listener on
 * failure.
 */
package com.zenvelix.location;

public class LocationError {
    private final int errorCode;
    private final String errorMsg;

    public LocationError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
