package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 向object存数据回调
 */
public abstract class SaveCallback extends OSSCallback{

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-72731946);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(SaveCallback callback, String s, Object... os) {
		try {
			s.hashCode();
			// A null name throws NullPointerException at hashCode, before this message is built.
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/SaveCallback"));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Unlike NoRespCallback, onProgress is left abstract here, so every subclass must implement
	 * it.
	 */
	public abstract void onSuccess(String saveKey);

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
