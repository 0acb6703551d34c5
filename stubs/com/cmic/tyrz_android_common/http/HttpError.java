// Replacement for the carrier common library's HTTP failure: status code (-1 when no answer came) and message.
package com.cmic.tyrz_android_common.http;

public class HttpError {
    private final int code;
    private final String message;

    public HttpError(int code, String message) {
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
