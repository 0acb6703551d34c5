// Stand-in for WindVane's UC core state. No UC core or V8 library is installed, so there is no V8 library path; UC support is whatever the app last reported.
package android.taobao.windvane.extra.core;

public class WVCore {
    private static final WVCore INSTANCE = new WVCore();

    private volatile boolean mUCSupport;

    private WVCore() {
    }

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public void setUCSupport(boolean support) {
        mUCSupport = support;
    }

    public String getV8SoPath() {
        return null;
    }
}
