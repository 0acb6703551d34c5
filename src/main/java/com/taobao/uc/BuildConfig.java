package com.taobao.uc;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
	public transient static volatile IpChange $ipChange;
}
