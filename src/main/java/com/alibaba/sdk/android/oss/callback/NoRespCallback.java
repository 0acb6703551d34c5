/*
 * Base for operations whose success carries only a key, such as copy and delete. It fixes
 * onSuccess to a single string and gives onProgress an empty default, leaving onSuccess and
 * onFailure to subclasses.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class NoRespCallback extends OSSCallback{

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-314514038);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(NoRespCallback callback, String s, Object... os) {
		try {
			s.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/NoRespCallback"));
		} catch (Throwable undeclared$) {
			// rethrow$ never returns; the throw keyword only tells the compiler that this path
			// ends.
			throw rethrow$(undeclared$);
		}
	}

	public abstract void onSuccess(String saveKey);

	@Override
	public void onProgress(String saveKey, int currentSize, int totalSize) {
		IpChange change = $ipChange;
		// A null hook means progress is silently ignored; otherwise the arguments, boxed, go to
		// the hook with this instance first.
		if (change != null) {
			change.ipc$dispatch("onProgress.(Ljava/lang/String;II)V",
					new Object[]{this, saveKey, Integer.valueOf(currentSize), Integer.valueOf(totalSize)});
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
