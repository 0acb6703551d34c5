// Replacement for the cloud API gateway SDK's request: an HTTP method, a path and form parameters.
package com.alibaba.cloudapi.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {
    private final String method;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiRequest(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public ApiRequest addParam(String name, String value) {
        params.put(name, value == null ? "" : value);
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
