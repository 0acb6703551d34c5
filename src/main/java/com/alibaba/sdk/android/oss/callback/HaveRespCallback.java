package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Base for callbacks whose onSuccess carries response data. It adds no onSuccess itself, so each
 * subclass declares its own arguments.
 */
public abstract class HaveRespCallback extends OSSCallback{

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(1931930033);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(HaveRespCallback callback, String s, Object... os) {
		try {
			s.hashCode();
			// Every name fails here; a null name fails one line earlier.
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/HaveRespCallback"));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
