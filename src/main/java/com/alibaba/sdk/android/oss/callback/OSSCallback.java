/*
 * Root of the key-based callbacks: progress and failure each receive the operation key, and each
 * subclass adds its own onSuccess signature for the result.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class OSSCallback {

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-1790842880);
	}
	
	/**
	 * 带回进度信息的接口
	 * @param currentSize
	 * @param totalSize
	 */
	public abstract void onProgress(String key,int currentSize, int totalSize);
	/**
	 * 有异常的接口
	 * @param ossException
	 */
	public abstract void onFailure(String key,OSSException ossException);

}
