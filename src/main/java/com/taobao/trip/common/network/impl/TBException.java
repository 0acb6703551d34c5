/*
 * A checked exception that carries two strings, an error message and error info. Both are set in
 * the constructor and can be read or replaced later through the getters and setters, each of which
 * defers to the $ipChange hook when it is set.
 */
package com.taobao.trip.common.network.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TBException extends Exception{
	public static transient volatile IpChange $ipChange;
	private static final long serialVersionUID = 1L;
	private String mErrorMsg;
	private String mErrorInfo;

	static {
		ReportUtil.a(446713920);
	}

	/**
	 * Neither string is passed to Exception, so getMessage() returns null; callers must read
	 * getmErrorMsg and getmErrorInfo instead.
	 */
	public TBException(String mErrorMsg,String mErrorInfo){
		this.mErrorMsg = mErrorMsg;
		this.mErrorInfo = mErrorInfo;
	}
	
	
	public String getmErrorMsg() {
		IpChange change = $ipChange;
		if (change != null) {
			return (String) change.ipc$dispatch("getmErrorMsg.()Ljava/lang/String;", new Object[]{this});
		}
		return mErrorMsg;
	}
	/**
	 * Replaces the message after construction, with no check, so null is stored as given.
	 */
	public void setmErrorMsg(String mErrorMsg) {
		IpChange change = $ipChange;
		if (change != null) {
			change.ipc$dispatch("setmErrorMsg.(Ljava/lang/String;)V", new Object[]{this, mErrorMsg});
			return;
		}
		this.mErrorMsg = mErrorMsg;
	}
	public String getmErrorInfo() {
		IpChange change = $ipChange;
		if (change != null) {
			return (String) change.ipc$dispatch("getmErrorInfo.()Ljava/lang/String;", new Object[]{this});
		}
		return mErrorInfo;
	}
	public void setmErrorInfo(String mErrorInfo) {
		IpChange change = $ipChange;
		if (change != null) {
			change.ipc$dispatch("setmErrorInfo.(Ljava/lang/String;)V", new Object[]{this, mErrorInfo});
			return;
		}
		this.mErrorInfo = mErrorInfo;
	}
	
}
