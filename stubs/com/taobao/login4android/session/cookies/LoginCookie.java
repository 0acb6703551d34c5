// Stand-in for the account SDK's session cookie: its fields and its Set-Cookie form.
package com.taobao.login4android.session.cookies;

public class LoginCookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires = -1;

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
        if (expires >= 0) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            builder.append("; Expires=").append(format.format(new java.util.Date(expires)));
        }
        return builder.toString();
    }
}
