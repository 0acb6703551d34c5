/*
 * Root of the config types: each holds a version string, read from and written to JSON under the
 * key "t", and must supply copy() to build a new instance.
 */
package mivevan.android.fcache.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public abstract class BaseConfig implements Serializable {

    public static transient volatile IpChange $ipChange;
    @JSONField(name = "t")
    public String version;

    public BaseConfig() {
    }

    public abstract BaseConfig copy();

    static {
        // Runs once when the class loads, passing fixed codes to ReportUtil.a.
        ReportUtil.a(-255697094);
        ReportUtil.a(1028243835);
    }
}
