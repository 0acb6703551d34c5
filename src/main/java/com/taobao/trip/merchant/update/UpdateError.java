package com.taobao.trip.merchant.update;

/**
 * A failed check or download. Codes: 2004 network failure while checking, 2005 the check answered
 * with a non-200 status (its text is the status), 2006 the answer could not be parsed, 3001 the
 * download failed.
 */
public class UpdateError extends Throwable {
    public static final int CHECK_PARSE = 2006;
    public static final int DOWNLOAD_FAILED = 3001;

    public final int code;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String message) {
        super(message == null ? "update error " + code : message);
        this.code = code;
    }
}
