/*
 * Static logging facade. Each level (d, e, i, w, v) adds "FCache." to the front of the tag,
 * formats the message when arguments are given, and forwards the result to the current ILog, which
 * is FLogImpl by default. Setting the implementation to null silences every call, because each
 * method checks for null first, and getLogStatus reports whether an implementation is set.
 */
package com.zenvelix.android.fcache.log;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Log工具类
 *  
 *
 */
public class FLog {

	/**
	 * Shared by all callers and replaced as a whole by setLogImpl.
	 */
	private static ILog logImpl;
	/**
	 * Added to the front of every tag, so the tag "Sync" is logged as "FCache.Sync".
	 */
	private static String tagPrefix;

	static {
		ReportUtil.a(-860319023);
		logImpl = new FLogImpl();
		tagPrefix = "FCache.";
	}

	/**
	 * Passing null turns all FLog output off until another implementation is set.
	 */
	public static void setLogImpl(ILog logImpl) {
		FLog.logImpl = logImpl;
	}

	/**
	 * Varargs overloads pass args to formatMessage; for example, d("Sync", "%d files", 3) logs "3
	 * files" under the tag "FCache.Sync".
	 */
	public static void d(String tag, String message, Object... args) {
		if (logImpl != null) {
			logImpl.d(tagPrefix + tag, formatMessage(message, args));
		}
	}

	public static void d(String tag, String message, Throwable throwable,
			Object... args) {
		if (logImpl != null) {
			logImpl.d(tagPrefix + tag, formatMessage(message, args), throwable);
		}
	}

	/**
	 * The two-argument overloads skip formatting, so a message that contains % is logged exactly
	 * as written.
	 */
	public static void d(String tag, String message) {
		if (logImpl != null) {
			logImpl.d(tagPrefix + tag, message);
		}
	}

	public static void e(String tag, String message, Object... args) {
		if (logImpl != null) {
			logImpl.e(tagPrefix + tag, formatMessage(message, args));
		}
	}

	public static void e(String tag, String message, Throwable throwable,
			Object... args) {
		if (logImpl != null) {
			logImpl.e(tagPrefix + tag, formatMessage(message, args), throwable);
		}
	}

	public static void e(String tag, String message) {
		if (logImpl != null) {
			logImpl.e(tagPrefix + tag, message);
		}
	}

	public static void i(String tag, String message, Object... args) {
		if (logImpl != null) {
			logImpl.i(tagPrefix + tag, formatMessage(message, args));
		}
	}

	public static void i(String tag, String message, Throwable throwable,
			Object... args) {
		if (logImpl != null) {
			logImpl.i(tagPrefix + tag, formatMessage(message, args), throwable);
		}
	}

	public static void i(String tag, String message) {
		if (logImpl != null) {
			logImpl.i(tagPrefix + tag, message);
		}
	}

	public static void w(String tag, String message, Object... args) {
		if (logImpl != null) {
			logImpl.w(tagPrefix + tag, formatMessage(message, args));
		}
	}

	public static void w(String tag, String message, Throwable throwable,
			Object... args) {
		if (logImpl != null) {
			logImpl.w(tagPrefix + tag, formatMessage(message, args), throwable);
		}
	}

	public static void w(String tag, String message) {
		if (logImpl != null) {
			logImpl.w(tagPrefix + tag, message);
		}
	}

	public static void v(String tag, String message, Object... args) {
		if (logImpl != null) {
			logImpl.v(tagPrefix + tag, formatMessage(message, args));
		}
	}

	public static void v(String tag, String message, Throwable throwable,
			Object... args) {
		if (logImpl != null) {
			logImpl.v(tagPrefix + tag, formatMessage(message, args), throwable);
		}
	}

	public static void v(String tag, String message) {
		if (logImpl != null) {
			logImpl.v(tagPrefix + tag, message);
		}
	}

	/**
	 * String.format runs only when args are given, so a message with a stray % and no args is
	 * never parsed. With args, a pattern that does not fit them throws IllegalFormatException to
	 * the caller.
	 */
	private static String formatMessage(String msg, Object[] args) {
		if (args == null || args.length == 0) {
			return msg;
		}
		return String.format(msg, args);
	}

	public static boolean getLogStatus() {
		return logImpl != null;
	}

	/**
	 * Output backend for FLog, with a plain method and a throwable method for each level plus a
	 * level check that FLog's own methods never call.
	 */
	public interface ILog {
		/**
		 * debug level
		 */
		void d(String tag, String msg);

		void d(String tag, String msg, Throwable t);

		/**
		 * error level
		 */
		void e(String tag, String msg);

		void e(String tag, String msg, Throwable t);

		/**
		 * info level
		 */
		void i(String tag, String msg);

		void i(String tag, String msg, Throwable t);

		/**
		 * verbose level
		 */
		void v(String tag, String msg);

		void v(String tag, String msg, Throwable t);

		/**
		 * warn level
		 */
		void w(String tag, String msg);

		void w(String tag, String msg, Throwable t);

		/**
		 * test is the level enabled
		 */
		boolean isLogLevelEnabled(int level);
	}
}
