/*
 * Default FLog backend: each level method passes its tag, message and throwable straight to the
 * matching android.util.Log call and adds nothing of its own.
 */
package com.zenvelix.android.fcache.log;

import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class FLogImpl implements FLog.ILog {

	static {
		ReportUtil.a(-977037167);
		ReportUtil.a(-258658258);
	}

	@Override
	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	@Override
	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	@Override
	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void i(String tag, String msg, Throwable t) {
		Log.i(tag, msg, t);
	}

	@Override
	public void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	@Override
	public void v(String tag, String msg, Throwable t) {
		Log.v(tag, msg, t);
	}

	@Override
	public void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	@Override
	public void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	/**
	 * Returns false for every level, while the level methods above still write to Log whatever
	 * this returns.
	 */
	@Override
	public boolean isLogLevelEnabled(int level) {
		return false;
	}

}
