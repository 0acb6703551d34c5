/*
 * Holds a shared static log message and lock object, with a package-private flush that checks the
 * message and catches any exception it raises.
 */
package com.taobao.weaver.log;

public class WMRemoteLog {

	public interface CompletionHandler {
	}

	private static String logMessage;
	private static Object lock = new Object();

	static void flush() {
		try {
			if (WMRemoteLog.logMessage != null) {
				throw null;
			}
		} catch (Exception exception) {
		}
	}
}
