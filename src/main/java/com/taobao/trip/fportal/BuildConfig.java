package com.taobao.trip.fportal;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {

    public static transient volatile IpChange $ipChange;
}
