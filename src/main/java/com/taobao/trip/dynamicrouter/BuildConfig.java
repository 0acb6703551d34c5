package com.taobao.trip.dynamicrouter;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {

    public transient static volatile IpChange $ipChange;

    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
