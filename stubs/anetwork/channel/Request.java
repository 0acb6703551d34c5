// Replacement for the network layer's request description: url, method, headers, params, body and connection settings.
package anetwork.channel;

import anet.channel.request.BodyEntry;

import java.util.List;
import java.util.Map;

/**
 * Declares only part of the library's Request interface; the real one has further members.
 */
public interface Request {
    String getUrlString();

    void setMethod(String method);

    String getMethod();

    void addHeader(String name, String value);

    void setHeaders(List<Header> headers);

    List<Header> getHeaders();

    void setParams(List<Param> params);

    List<Param> getParams();

    void setBodyEntry(BodyEntry bodyEntry);

    BodyEntry getBodyEntry();

    void setBodyHandler(IBodyHandler bodyHandler);

    IBodyHandler getBodyHandler();

    void setCharset(String charset);

    String getCharset();

    void setFollowRedirects(boolean followRedirects);

    boolean getFollowRedirects();

    void setRetryTime(int retryTime);

    int getRetryTime();

    void setConnectTimeout(int connectTimeout);

    int getConnectTimeout();

    void setReadTimeout(int readTimeout);

    int getReadTimeout();

    void setCookieEnabled(boolean cookieEnabled);

    boolean isCookieEnabled();

    void setExtProperty(String key, String value);

    Map<String, String> getExtProperties();
}
