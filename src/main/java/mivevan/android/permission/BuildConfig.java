package mivevan.android.permission;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Defines Build Types for this module
 *
 */
public final class BuildConfig {
    public static transient volatile IpChange $ipChange;

    public static final boolean enabled = Boolean.parseBoolean("true");
}
