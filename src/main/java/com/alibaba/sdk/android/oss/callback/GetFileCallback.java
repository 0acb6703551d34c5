/*
 * Callback for a read saved to a local file: success passes the object key and a local path, while
 * onProgress and onFailure stay abstract from OSSCallback, so every subclass must implement all
 * three.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 获取object并以file类型返回回调
 */
public abstract class GetFileCallback extends HaveRespCallback{

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-815963677);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(GetFileCallback callback, String s, Object... os) {
		try {
			// Calling hashCode first makes a null name fail with NullPointerException, which the
			// catch passes on unchanged through rethrow$.
			s.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/GetFileCallback"));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Both paths arrive as plain strings.
	 */
	public abstract void onSuccess(String getFilePath, String localFilePath);

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
