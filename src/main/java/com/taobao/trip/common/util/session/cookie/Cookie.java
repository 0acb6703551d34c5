package com.taobao.trip.common.util.session.cookie;

/**
 * One cookie as a Set-Cookie header gives it.
 */
public class Cookie {

    public String name;
    public String value;
    public String domain;
    public String path;
    /**
     * The Expires attribute as written in the header, or null for a session cookie.
     */
    public String expires;
    public boolean secure;
    public boolean httpOnly;

    /**
     * The cookie in Set-Cookie form, e.g. "unb=1; Domain=.taobao.com; Path=/".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append('=').append(value == null ? "" : value);
        if (domain != null) {
            builder.append("; Domain=").append(domain);
        }
        if (path != null) {
            builder.append("; Path=").append(path);
        }
        if (expires != null) {
            builder.append("; Expires=").append(expires);
        }
        if (secure) {
            builder.append("; Secure");
        }
        if (httpOnly) {
            builder.append("; HttpOnly");
        }
        return builder.toString();
    }
}
