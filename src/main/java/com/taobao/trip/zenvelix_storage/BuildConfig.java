package com.taobao.trip.zenvelix_storage;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {

    public transient static volatile IpChange $ipChange;
}
