package mivevan.android.fcache.config;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Unlike the other config types this is neither Serializable nor a BaseConfig, so it offers no
 * copy().
 */
public class BundleConfig {

    public static transient volatile IpChange $ipChange;
    public String version;
    public String path;
    public String name;
    public Rule rule;

    public BundleConfig() {
    }

    static {
        ReportUtil.a(1527016043);
    }

    public static class Rule {

        public static transient volatile IpChange $ipChange;
        public String pattern;
        public String replacement;

        public Rule() {
        }

        static {
            ReportUtil.a(-2115585611);
        }
    }
}
