/*
 * Mutable holder for memory samples. It has integer lists for PSS, heap, native, graph and count
 * values, a list of labels, and two string maps. All eight collections start empty and are filled
 * directly through the public fields.
 */
package com.alibaba.androidimonkey.datacollect.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryData {
	public static transient volatile IpChange $ipChange;
	public List<Integer> memoryPss = new ArrayList<>();
	public List<Integer> memoryHeap = new ArrayList<>();
	public List<Integer> memoryNative = new ArrayList<>();
	public List<String> memoryLabels = new ArrayList<>();
	public Map<String, String> memoryInfo = new HashMap<>();
	public Map<String, String> memoryExtras = new HashMap<>();
	public List<Integer> memoryGraph = new ArrayList<>();
	public List<Integer> memoryCounts = new ArrayList<>();

	static {
		ReportUtil.a(-405798431);
	}
}
