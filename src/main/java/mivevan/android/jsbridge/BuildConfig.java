package mivevan.android.jsbridge;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
	public static transient volatile /* synthetic */ IpChange $ipChange;

	public static final boolean DEBUG = Boolean.parseBoolean("true");

}
