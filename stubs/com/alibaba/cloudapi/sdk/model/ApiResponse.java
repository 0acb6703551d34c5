// Replacement for the cloud API gateway SDK's response: status code, message, headers and body.
package com.alibaba.cloudapi.sdk.model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiResponse {
    private final int code;
    private final String message;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public ApiResponse(int code, String message, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.message = message;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.body = body == null ? new byte[0] : body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message=" + message + ", bodyLength=" + body.length + "}";
    }
}
