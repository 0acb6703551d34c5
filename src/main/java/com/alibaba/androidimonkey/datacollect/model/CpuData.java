/*
 * Mutable holder for CPU samples: usage and frequency lists of shorts, a list of labels, and two
 * string maps. Every collection starts empty, not null, and is filled through the public fields.
 */
package com.alibaba.androidimonkey.datacollect.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpuData {
	public static transient volatile IpChange $ipChange;
	public List<Short> cpuUsage = new ArrayList<>();
	public List<Short> cpuFrequency = new ArrayList<>();
	public List<String> cpuLabels = new ArrayList<>();
	public Map<String, String> cpuInfo = new HashMap<>();
	public Map<String, String> cpuExtras = new HashMap<>();

	static {
		ReportUtil.a(-1346117732);
	}
}
