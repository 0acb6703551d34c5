package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * callback server端的回调接口
 */
public abstract class ServerCallback extends HaveRespCallback{

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-1419719268);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(ServerCallback callback, String s, Object... os) {
		try {
			s.hashCode();
			// No name matches; the message carries the name and its hash.
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/ServerCallback"));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	/**
	 * Receives the callback key and the server's response as text.
	 */
	public abstract void onSuccess(String callbackKey,String serverResponse);

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast lets any throwable pass without a throws clause.
		throw (T) thrown;
	}

}
