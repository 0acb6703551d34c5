/*
 * Samples the current process's memory and converts it into a CustomMemoryRecord in megabytes.
 * getMemoryInfo picks a source by SDK level and swallows errors, returning null when nothing could
 * be read. getMemoryRecord turns that result into a record and falls back to runtime heap figures
 * when the PSS split is zero.
 */
package com.alibaba.androidimonkey.datacollect;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.alibaba.androidimonkey.utils.DeviceUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 内存实时监控类
 */

public class CustomMemoryTracker {

	static {
		ReportUtil.a(1101520406);
	}

	public static Debug.MemoryInfo getMemoryInfo(Context context) {

		Debug.MemoryInfo info = null;

		try {
			//使用activityManager获得Android系统内存信息
			ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (ams == null) {
				return info;
			}

			// From API 23 the process's own pid is queried through ActivityManager, and older
			// levels fill the object directly through Debug.
			if(DeviceUtils.getSdkVersion()>=23){
				Debug.MemoryInfo[] memoryInfoArray = ams.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});
				info = memoryInfoArray!=null ? memoryInfoArray[0] : null;
			}else{
				info = new Debug.MemoryInfo();
				try {
					Debug.getMemoryInfo(info);
					// A zero private-dirty total is treated as an unfilled read and retried once.
					if(info.getTotalPrivateDirty()==0){
						Debug.getMemoryInfo(info);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		return info;
	}

	public static CustomMemoryRecord getMemoryRecord(Context context) {

		Debug.MemoryInfo info = getMemoryInfo(context);

		if (info != null) {

			CustomMemoryRecord record = new CustomMemoryRecord();
			record.timestamp = System.currentTimeMillis();
			// PSS values are in kilobytes, so dividing by 1024 gives whole megabytes: 153600 kB
			// becomes 150. Anything under 1024 kB truncates to 0, which triggers the fallbacks
			// below.
			record.totalPss = info.getTotalPss() / 1024;
			record.dalvikPss = info.dalvikPss / 1024;
			if (record.dalvikPss == 0) {
				record.dalvikPss = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
			}
			record.nativePss = info.nativePss / 1024;
			if (record.nativePss == 0) {
				record.nativePss = (int) android.os.Debug.getNativeHeapSize() / 1024 / 1024;
			}
			//从Android 6.0起，Java堆和native堆可以从MemoryStat中获取
			if(DeviceUtils.getSdkVersion()>=23){
				// A missing or unparsable stat leaves javaHeap and nativeHeap at 0, as they also
				// stay below API 23.
				try {
					int javaHeap = Integer.valueOf(info.getMemoryStat("summary.java-heap"));//Java堆内存
					int nativeHeap = Integer.valueOf(info.getMemoryStat("summary.native-heap"));//native内存
					record.javaHeap = javaHeap/1024;
					record.nativeHeap = nativeHeap/1024;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return record;
		}
		return null;
	}
}
