/*
 * Holds a call's data object, its headers and its HTTP method, which starts as POST and has no
 * setter here. Headers are added by writing into the map that getHeaders returns.
 */
package mivevan.android.mtop;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private final Map<String, String> headers = new HashMap<>();
    private Object data;
    private HttpMethod method = HttpMethod.POST;

    private Request() {
    }

    public static Request of(@NonNull Object data) {
        Request request = new Request();
        request.data = data;
        return request;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Object getData() {
        return data;
    }
}
