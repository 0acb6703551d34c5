/*
 * Callback for reading an object's headers: success passes the key and a list of name/value pairs,
 * and failure stays abstract. Progress gets a default that ignores updates unless a hook is set in
 * $ipChange, so subclasses implement only onSuccess and onFailure.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取object的header
 */
public abstract class GetMetaCallback extends OSSCallback {

	/**
	 * Shared by every instance; volatile, so a hook set on one thread is seen by progress calls on
	 * other threads.
	 */
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(48228716);
	}

	// Instant-reload super dispatch; no super method is routed here, so any name fails
	public static Object ipc$super(GetMetaCallback callback, String s, Object... os) {
		try {
			s.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/GetMetaCallback"));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void onProgress(String getMetaKey, int currentSize, int totalSize) {
		IpChange change = $ipChange;
		// With no hook set the call does nothing, so progress counts are dropped; otherwise the
		// arguments are boxed and passed with this instance first.
		if (change != null) {
			change.ipc$dispatch("onProgress.(Ljava/lang/String;II)V",
					new Object[]{this, getMetaKey, Integer.valueOf(currentSize), Integer.valueOf(totalSize)});
		}
	}

	/**
	 * 返回object的header信息
	 * @param metaKey
	 * @param metaList
	 */
	public abstract void onSuccess(String metaKey, List<BasicNameValuePair> metaList);

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
