/*
 * Passes module-level alarms and counts on to AppMonitor under the fixed "slide" name, and formats
 * the current time. A static block checks once, at class load, whether AppMonitor is on the
 * classpath and stores the answer in a shared flag. Each reporting method checks that flag and
 * does nothing when it is false.
 */
package com.taobao.slide.stat;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Monitor {
	static{
		ReportUtil.a(1817660304);
	}

	/**
	 * Public and mutable, so changing it affects every later getCurrentTime call.
	 */
	public static String dateFormatPattern  = "yyyy-MM-dd HH:mm:ss";

	private static boolean appMonitorAvailable = false;

	// AppMonitor is optional at runtime; only report when it is on the classpath
	static{
		try{
			Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
			appMonitorAvailable = true;
		}catch(ClassNotFoundException e){
			appMonitorAvailable = false;
		}
	}

	public static void alarm(String module, String exceptionDetail){
		if(appMonitorAvailable){
			AppMonitor.Alarm.a("slide", module, exceptionDetail);
		}
	}
	
	public static void alarmWithDetails(String module, String exceptionDetail, String summary, String detail){
		if(appMonitorAvailable){
			AppMonitor.Alarm.a("slide", module, exceptionDetail, summary, detail);
		}
	}
	
	public static void count(String module, String metricsName){
		if(appMonitorAvailable){
			AppMonitor.Counter.a("slide", module, metricsName, 1.0);
		}
	}
    public static String getCurrentTime(){
    	 // A new formatter is built per call because SimpleDateFormat is not thread-safe and must
    	 // not be shared across threads.
    	 SimpleDateFormat f = new SimpleDateFormat(dateFormatPattern, Locale.US);
         return  f.format(new Date(System.currentTimeMillis()));
    }
}
