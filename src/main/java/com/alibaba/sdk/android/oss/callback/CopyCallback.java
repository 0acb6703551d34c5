package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 文件移动到本bucket中的另一个object回调
 */
public abstract class CopyCallback extends NoRespCallback{

	/**
	 * Patch hook for the instant-reload runtime; nothing in this class reads it.
	 */
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-2135840562);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(CopyCallback callback, String s, Object... os) {
		try {
			// Runs first so that a null name throws NullPointerException, which the catch passes
			// on unchanged.
			s.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/CopyCallback"));
		} catch (Throwable undeclared$) {
			// The exception leaves as is, not wrapped.
			throw rethrow$(undeclared$);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
