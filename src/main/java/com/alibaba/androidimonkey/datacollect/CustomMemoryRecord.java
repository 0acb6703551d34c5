/*
 * Plain holder for one memory sample: sizes in megabytes from CustomMemoryTracker, time in epoch
 * milliseconds.
 */
package com.alibaba.androidimonkey.datacollect;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 内存
 */

public class CustomMemoryRecord {

	static {
		ReportUtil.a(-726396493);
	}

	public int totalPss;
	public int dalvikPss;
	public int nativePss;
	public int javaHeap;
	public int nativeHeap;
	public long timestamp;
}
