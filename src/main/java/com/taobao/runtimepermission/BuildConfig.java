package com.taobao.runtimepermission;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public static transient volatile IpChange $ipChange = null;
}
