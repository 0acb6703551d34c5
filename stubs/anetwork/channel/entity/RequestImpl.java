// Replacement for the network layer's request: holds what the caller sets; the network sends it.
package anetwork.channel.entity;

import anet.channel.request.BodyEntry;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Param;
import anetwork.channel.Request;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private List<Header> headers = new ArrayList<>();
    private List<Param> params;
    private BodyEntry bodyEntry;
    private IBodyHandler bodyHandler;
    private String charset = "UTF-8";
    private boolean followRedirects = true;
    private int retryTime = 0;
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private boolean cookieEnabled = true;
    private final Map<String, String> extProperties = new HashMap<>();

    public RequestImpl(String url) {
        this.url = url;
    }

    public RequestImpl(URL url) {
        this.url = url == null ? null : url.toString();
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public void setMethod(String method) {
        if (method != null) {
            this.method = method.toUpperCase();
        }
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void addHeader(String name, String value) {
        if (name != null) {
            headers.add(new BasicHeader(name, value));
        }
    }

    @Override
    public void setHeaders(List<Header> headers) {
        this.headers = headers == null ? new ArrayList<Header>() : new ArrayList<>(headers);
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params;
    }

    @Override
    public List<Param> getParams() {
        return params;
    }

    @Override
    public void setBodyEntry(BodyEntry bodyEntry) {
        this.bodyEntry = bodyEntry;
    }

    @Override
    public BodyEntry getBodyEntry() {
        return bodyEntry;
    }

    @Override
    public void setBodyHandler(IBodyHandler bodyHandler) {
        this.bodyHandler = bodyHandler;
    }

    @Override
    public IBodyHandler getBodyHandler() {
        return bodyHandler;
    }

    @Override
    public void setCharset(String charset) {
        if (charset != null) {
            this.charset = charset;
        }
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setCookieEnabled(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }

    @Override
    public boolean isCookieEnabled() {
        return cookieEnabled;
    }

    @Override
    public void setExtProperty(String key, String value) {
        if (key != null) {
            extProperties.put(key, value);
        }
    }

    @Override
    public Map<String, String> getExtProperties() {
        return extProperties;
    }
}
