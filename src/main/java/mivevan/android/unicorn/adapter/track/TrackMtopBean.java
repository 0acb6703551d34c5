/*
 * Per-API totals built by recordMtopResponse and serialized under short JSON names; costs holds
 * each response's elapsed milliseconds joined by '|', such as "120|80".
 */
package mivevan.android.unicorn.adapter.track;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TrackMtopBean {
    // 序列化时沿用上报数据中的字段名
    @JSONField(name = "a")
    public String apiName;
    @JSONField(name = "b")
    public String apiVersion;
    @JSONField(name = "f")
    public int parseCount;
    @JSONField(name = "e")
    public int prefetchCount;
    @JSONField(name = "c")
    public String costs;
    @JSONField(name = "d")
    public int totalCount;

    static {
        ReportUtil.a(-1947062501);
    }
}
