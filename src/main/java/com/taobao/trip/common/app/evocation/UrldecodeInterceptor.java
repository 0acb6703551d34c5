/*
 * Parameter interceptor that URL-decodes each value as UTF-8 and ignores the name; for example,
 * "a%20b" and "a+b" both become "a b".
 */
package com.taobao.trip.common.app.evocation;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.URLDecoder;

public class UrldecodeInterceptor implements ParameterInterceptor {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2070456670);
        ReportUtil.a(2075032470);
    }

    @Override
    public String intercept(String name, String value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("intercept.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, name, value});
        }

        // Any failure, such as a malformed "%2" sequence, is swallowed and the original value is
        // returned; a null value therefore comes back as null.
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
        }

        return value;
    }
}
