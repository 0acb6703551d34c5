package mivevan.android.fusion;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public static final boolean enabled = Boolean.parseBoolean("true");
    public static volatile transient IpChange $ipChange;
}
