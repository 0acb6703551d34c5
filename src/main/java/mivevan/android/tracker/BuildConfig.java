package mivevan.android.tracker;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public static transient volatile IpChange $ipChange;
    public static final boolean enabled;

    static {
        enabled = Boolean.parseBoolean("true");
    }
}
