package mivevan.android.launchman;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public static transient volatile IpChange $ipChange;
    public static final boolean enabled = Boolean.parseBoolean("true");

}
