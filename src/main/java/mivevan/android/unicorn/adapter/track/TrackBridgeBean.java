/*
 * Per-bridge counters filled by recordBridgeCall and serialized into the jsapi array; the
 * transient startTime keeps the pending start timestamp out of the JSON.
 */
package mivevan.android.unicorn.adapter.track;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TrackBridgeBean {
    // 序列化时沿用上报数据中的字段名
    @JSONField(name = "a")
    public String name;
    @JSONField(name = "b")
    public int startCount;
    @JSONField(name = "d")
    public int endCount;
    @JSONField(name = "c")
    public int ended;
    @JSONField(name = "e")
    public long totalTime;
    public transient long startTime;

    static {
        ReportUtil.a(91580316);
    }
}
