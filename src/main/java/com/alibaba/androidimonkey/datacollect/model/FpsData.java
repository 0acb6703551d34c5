/*
 * Mutable holder for frame-rate samples: integer FPS values, a list of time strings, and two
 * string maps. All of them are created empty and are filled through the public fields.
 */
package com.alibaba.androidimonkey.datacollect.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpsData {
	public static transient volatile IpChange $ipChange;
	public List<Integer> fpsValues = new ArrayList<>();
	public List<String> fpsTimes = new ArrayList<>();
	public Map<String, String> fpsInfo = new HashMap<>();
	public Map<String, String> fpsExtras = new HashMap<>();

	static {
		ReportUtil.a(1314546269);
	}
}
