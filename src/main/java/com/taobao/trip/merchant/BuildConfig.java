package com.taobao.trip.merchant;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {

    public static transient volatile IpChange $ipChange;

    public BuildConfig() {
    }

    public static final boolean enabled = Boolean.parseBoolean("true");
}
