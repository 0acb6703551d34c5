/*
 * Base for handlers that get progress as a sequence number plus current and maximum counts;
 * subclasses supply onProgress.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class GenericProgressHandler {

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(515477114);
	}
	
	/**
	 * Generic progress handler interface
	 */
	public abstract void onProgress(int seq, int current, int max);
}
