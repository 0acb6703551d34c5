/*
 * A plain record of three strings (end time, level and start time) that implements Jsoner, so it
 * can be filled from and written to an org.json JSONObject. Every method first reads the static
 * $ipChange hook. If the hook is set, the call goes to ipc$dispatch, passing a method-signature
 * string and an argument array that starts with this. Otherwise the local body runs inside a try
 * block that hands any Throwable to ErrorHandler.handleError. The getters, toJson and toString
 * then return null instead of throwing.
 */
package com.mobile.auth.gatewayauth.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class UploadLog implements Jsoner {
	private String end_time;
	private String level;
	private String start_time;
	// Hot-patch hook: when set, every method call is forwarded to it instead
	public static transient volatile IpChange $ipChange;

	static {
		// Runs once when the class is loaded, before any instance method can run.
		ReportUtil.a(508459314);
		ReportUtil.a(-310996525);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// The volatile hook is copied to a local once, so the check and the dispatch below use the
		// same value even if another thread swaps the field in between.
		IpChange change = $ipChange;
		if (change == null || !(change instanceof IpChange)) {
			try {
				// Passes the incoming object and this to JSONUtils.a with null as the third
				// argument, then returns without a value.
				JSONUtils.a(jsonObject, this, null);
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
				} catch (Throwable e1) {
					// If handleError itself throws, it is called once more with that second error;
					// a throw from this second call escapes to the caller.
					ErrorHandler.handleError(e1);
				}
			}
		} else {
			// The dispatch key is the method name plus its JVM descriptor, and the array holds
			// this followed by the arguments in order.
			change.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, jsonObject});
		}
	}

	public String getEnd_time() {
		IpChange change = $ipChange;
		if (change != null && (change instanceof IpChange)) {
			// The forwarded result is cast to String outside the try, so a hook returning another
			// type throws ClassCastException to the caller.
			return (String) change.ipc$dispatch("getEnd_time.()Ljava/lang/String;", new Object[]{this});
		} else {
			try {
				return this.end_time;
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
					// On failure the getter yields null, the same value an unset field gives, so
					// callers cannot tell the two apart.
					return null;
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
					return null;
				}
			}
		}
	}

	public String getLevel() {
		IpChange change = $ipChange;
		if (change != null && (change instanceof IpChange)) {
			return (String) change.ipc$dispatch("getLevel.()Ljava/lang/String;", new Object[]{this});
		} else {
			try {
				return this.level;
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
					return null;
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
					return null;
				}
			}
		}
	}

	public String getStart_time() {
		IpChange change = $ipChange;
		if (change != null && (change instanceof IpChange)) {
			return (String) change.ipc$dispatch("getStart_time.()Ljava/lang/String;", new Object[]{this});
		} else {
			try {
				return this.start_time;
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
					return null;
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
					return null;
				}
			}
		}
	}

	public void setEnd_time(String endTime) {
		IpChange change = $ipChange;
		if (change == null || !(change instanceof IpChange)) {
			try {
				this.end_time = endTime;
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
				}
			}
		} else {
			change.ipc$dispatch("setEnd_time.(Ljava/lang/String;)V", new Object[]{this, endTime});
		}
	}

	public void setLevel(String level) {
		IpChange change = $ipChange;
		if (change == null || !(change instanceof IpChange)) {
			try {
				this.level = level;
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
				}
			}
		} else {
			change.ipc$dispatch("setLevel.(Ljava/lang/String;)V", new Object[]{this, level});
		}
	}

	public void setStart_time(String startTime) {
		IpChange change = $ipChange;
		if (change == null || !(change instanceof IpChange)) {
			try {
				this.start_time = startTime;
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
				}
			}
		} else {
			change.ipc$dispatch("setStart_time.(Ljava/lang/String;)V", new Object[]{this, startTime});
		}
	}

	@Override
	public JSONObject toJson() {
		IpChange change = $ipChange;
		if (change != null && (change instanceof IpChange)) {
			return (JSONObject) change.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
		} else {
			try {
				// Conversion is left to JSONUtils.a with this and null, and any failure yields
				// null rather than an exception, so callers must check the result.
				return JSONUtils.a(this, null);
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
					return null;
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
					return null;
				}
			}
		}
	}

	@Override
	public String toString() {
		IpChange change = $ipChange;
		if (change != null && (change instanceof IpChange)) {
			return (String) change.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
		} else {
			try {
				// A null field prints as null inside the quotes; for example, an unset level gives
				// level='null'.
				return "UploadLog{end_time='" + this.end_time + "', level='" + this.level + "', start_time='" + this.start_time + "'}";
			} catch (Throwable e) {
				try {
					ErrorHandler.handleError(e);
					return null;
				} catch (Throwable e1) {
					ErrorHandler.handleError(e1);
					return null;
				}
			}
		}
	}
}
