/*
 * Thin wrappers around android.util.Log that log every message under the tag "RestApi" at debug,
 * info, warn or error level. The warn and errorWithThrowable variants also pass a throwable so its
 * stack trace is logged.
 */
package com.alibaba.motu.tbrest.utils;

import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 说明：Android 封装的日志打印类
 */
public class LogUtil {
	static {
		ReportUtil.addClassCallTime(771328710);
	}

	public static void debug(String message) {
		Log.d("RestApi", message);
	}

	public static void error(String message) {
		Log.e("RestApi", message);
	}

	public static void errorWithThrowable(String message, Throwable throwable) {
		Log.e("RestApi", message, throwable);
	}

	public static void info(String message) {
		Log.i("RestApi", message);
	}

	public static void warn(String message, Throwable throwable) {
		Log.w("RestApi", message, throwable);
	}
}
