/*
 * Plain data holder for a bundle: its version, path, name, app and platform, plus a Rule holding a
 * pattern and replacement string and a PatchInfo giving a patch url and version. It holds no
 * logic, and unlike the config classes it neither extends BaseConfig nor is Serializable.
 */
package mivevan.android.fcache.config;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class BundleConfig {

    public static transient volatile IpChange $ipChange;
    public String version;
    public String path;
    public String name;
    public String app;
    public String platform;
    public Rule rule;
    public PatchInfo patchInfo;

    public BundleConfig() {
    }

    static {
        ReportUtil.a(1527016043);
    }

    /**
     * The patch that brings the bundle to version, downloaded from url.
     */
    public static class PatchInfo {

        public String url;
        public String version;

        public PatchInfo() {
        }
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
