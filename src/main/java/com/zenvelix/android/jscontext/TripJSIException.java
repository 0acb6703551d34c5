package com.zenvelix.android.jscontext;

/**
 * A failure of the JSI context. errorMsg names what failed (for example
 * "JSIEvaluateJsOccurException"), callMethod the TripJSIContext method, argExt a JSON string with
 * details, and errorCode the numeric code listed on TripJSIContext.
 */
public class TripJSIException extends Exception {
    public final String errorMsg;
    public final String callMethod;
    public final String argExt;
    public final String errorCode;

    public TripJSIException(String message, Throwable cause, String errorMsg, String callMethod, String argExt, String errorCode) {
        super(message, cause);
        this.errorMsg = errorMsg;
        this.callMethod = callMethod;
        this.argExt = argExt;
        this.errorCode = errorCode;
    }
}
