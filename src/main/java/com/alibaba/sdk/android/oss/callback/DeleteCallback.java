package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 删除object回调
 */
public abstract class DeleteCallback extends NoRespCallback{

	/**
	 * Patch hook for the instant-reload runtime; this class never reads it.
	 */
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(651967492);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(DeleteCallback callback, String s, Object... os) {
		try {
			// A null name fails here with NullPointerException, before the message is built.
			s.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/DeleteCallback"));
		} catch (Throwable undeclared$) {
			// Both the null case and the lookup failure leave unwrapped.
			throw rethrow$(undeclared$);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
