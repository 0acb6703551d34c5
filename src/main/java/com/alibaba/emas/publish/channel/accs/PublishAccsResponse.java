/*
 * Extends the mtop publish response with serviceId and dataId fields that default to "UnKnown"
 * rather than null, and reports a fixed id through ReportUtil when the class loads.
 */
package com.alibaba.emas.publish.channel.accs;

import com.alibaba.emas.publish.channel.mtop.PublishMtopResponse;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PublishAccsResponse extends PublishMtopResponse {
    public static  transient volatile IpChange $ipChange;

    public String serviceId = "UnKnown";
    public String dataId = "UnKnown";

    static {
        ReportUtil.a(-89179099);
    }

    public static Object ipc$super(PublishAccsResponse response, String s, Object... os) {
        try {
            // No name matches any case, so every call ends in an InstantReloadException naming s
            // and its hash code.
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/emas/publish/channel/accs/PublishAccsResponse"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
