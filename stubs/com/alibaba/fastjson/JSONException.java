// Replacement for fastjson's JSONException, thrown where the Gson-backed parsing, writing or binding fails.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
