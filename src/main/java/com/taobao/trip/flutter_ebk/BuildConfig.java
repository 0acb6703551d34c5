package com.taobao.trip.flutter_ebk;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public static transient volatile IpChange $ipChange;
}
