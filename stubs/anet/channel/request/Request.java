// Replacement for the network library's wire-level request, as interceptors see it: url, method, headers, body.
package anet.channel.request;

import anet.channel.statist.RequestStatistic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final RequestStatistic rs = new RequestStatistic();

    private final String urlString;
    private final URL url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;
    private final String charset;
    private final int connectTimeout;
    private final int readTimeout;
    private final boolean redirectEnable;

    public Request(String urlString, String method, Map<String, String> headers, byte[] body, String charset,
                   int connectTimeout, int readTimeout, boolean redirectEnable) {
        this.urlString = urlString;
        URL parsed = null;
        try {
            parsed = new URL(urlString);
        } catch (MalformedURLException ignored) {
        }
        this.url = parsed;
        this.method = method == null ? "GET" : method;
        this.headers = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(headers);
        this.body = body;
        this.charset = charset == null ? "UTF-8" : charset;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.redirectEnable = redirectEnable;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public URL getUrl() {
        return url;
    }

    public String getUrlString() {
        return urlString;
    }

    public String getHost() {
        return url == null ? null : url.getHost();
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    public byte[] getBodyBytes() {
        return body;
    }

    public String getContentEncoding() {
        return charset;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isRedirectEnable() {
        return redirectEnable;
    }

    public static class Builder {
        private final Request from;
        private final Map<String, String> headers;

        Builder(Request from) {
            this.from = from;
            this.headers = new LinkedHashMap<>(from.headers);
        }

        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Request build() {
            return new Request(from.urlString, from.method, headers, from.body, from.charset, from.connectTimeout,
                    from.readTimeout, from.redirectEnable);
        }
    }
}
