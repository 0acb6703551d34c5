/*
 * Splits a query string into key/value pairs and returns them in a new HashMap, passing each value
 * through the interceptors chain before storing it. The constructor seeds that chain with one
 * UrldecodeInterceptor, so stored values are that interceptor's output. When $ipChange is set,
 * parseQuery hands the call to its ipc$dispatch instead.
 */
package com.taobao.trip.common.app.smartbanner;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.evocation.ParameterInterceptor;
import com.taobao.trip.common.app.evocation.UrldecodeInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryParser {
    public static transient volatile IpChange $ipChange;
    private List<ParameterInterceptor> interceptors = new ArrayList<>(1);

    static {
        ReportUtil.a(769292946);
    }

    public QueryParser() {
        interceptors.add(new UrldecodeInterceptor());
    }

    public Map<String, String> parseQuery(String query) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Map) change.ipc$dispatch("parseQuery.(Ljava/lang/String;)Ljava/util/Map;", new Object[]{this, query});
        }
        HashMap<String, String> ret = new HashMap<>();
        if (query != null) {
            // The regex treats '&', ',' and '?' all as separators, so "a?b=1,c=2" yields the parts
            // "a", "b=1" and "c=2".
            String[] parts = query.split("[&,?]");
            for (String part : parts) {
                String[] pair = part.split("=", 2);
                // Parts without '=', such as "a", are skipped; for "k=v=w" the value is "v=w".
                if (pair.length >= 2) {
                    String key = pair[0];
                    String value = pair[1];
                    List<ParameterInterceptor> ps = interceptors;
                    if (ps != null) {
                        for (ParameterInterceptor p : ps) {
                            if (p != null) {
                                // Each interceptor receives the previous one's output, so list
                                // order is the order in which they are applied.
                                value = p.intercept(key, value);
                            }
                        }
                    }
                    // A repeated key overwrites the earlier value; a null query skips the loop and
                    // returns an empty map.
                    ret.put(key, value);
                }
            }
        }
        return ret;
    }
}
