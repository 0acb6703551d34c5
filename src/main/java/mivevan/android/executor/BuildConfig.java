package mivevan.android.executor;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public transient static volatile IpChange $ipChange = null;

    public final static boolean debug = Boolean.parseBoolean("true");
}
