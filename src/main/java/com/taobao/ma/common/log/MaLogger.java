/*
 * Sends error, info and trace messages to Android's Log under the tag "Ma", with an optional
 * throwable attached. Every public method goes through printIfVisible, which compares the level's
 * Android priority against one static threshold and then picks the matching Log call.
 */
package com.taobao.ma.common.log;

import android.util.Log;

public class MaLogger {

	/**
	 * This static threshold is shared by all callers, and nothing shown changes it from ERROR.
	 */
	private static LogLevel minimumVisibleLevel = LogLevel.ERROR;
    
	public static void error(String message, Throwable throwable)
	{
		printIfVisible(LogLevel.ERROR, message, throwable);
	}
	
	public static void traceThrowable(Throwable throwable)
	{
		printIfVisible(LogLevel.TRACE, "", throwable);
	}

	public static void info(String message)
	{
		printIfVisible(LogLevel.INFO, message, null);
	}
	
	private static void printIfVisible(final LogLevel level, final String message, final Throwable throwable)
	{
		//Do a quick level check first.
		if (level.getAndroidLogLevel() >= minimumVisibleLevel.getAndroidLogLevel()) {
			
			final int androidLogLevel = level.getAndroidLogLevel();
			// A priority outside VERBOSE through ERROR, such as ASSERT, matches no case and prints
			// nothing.
			switch(androidLogLevel){
			case Log.VERBOSE:
				if (throwable != null) {
					Log.v("Ma", message, throwable);
				} else {
					Log.v("Ma", message);
				}
				break;
			case Log.DEBUG:
				if (throwable != null) {
					Log.d("Ma", message, throwable);
				} else {
					Log.d("Ma", message);
				}
				break;
			case Log.INFO:
				if (throwable != null) {
					Log.i("Ma", message, throwable);
				} else {
					Log.i("Ma", message);
				}
				break;
			case Log.WARN:
				if (throwable != null) {
					Log.w("Ma", message, throwable);
				} else {
					Log.w("Ma", message);
				}
				break;
			case Log.ERROR:
				if (throwable != null) {
					Log.e("Ma", message, throwable);
				} else {
					Log.e("Ma", message);
				}
				break;
			}
		}
	}

	public static void trace(String message)
	{
		printIfVisible(LogLevel.TRACE, message, null);
	}
	
}
