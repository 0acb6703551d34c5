/*
 * Plain holder for one CPU sample: application and system values plus time.
 */
package com.alibaba.androidimonkey.datacollect;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * cpu
 */
public class CustomCpuRecord {
	static {
		ReportUtil.a(-920649032);
	}

	public short appCpu;
	public short systemCpu;
	public long timestamp;
}
