package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Result returned to a JS caller: a JSON object whose "ret" field gives the outcome, plus any
 * fields added with addData.
 */
public class CallBackResult {
	public static transient volatile /* synthetic */ IpChange $ipChange;

	static {
		ReportUtil.a(471631826);
	}

	/**
	 * These instances are shared. Calling addData or set on one changes it for every user.
	 */
	public static final CallBackResult SUCCESS = new CallBackResult("success");
	public static final CallBackResult FAILE = new CallBackResult("faile");
	public static final CallBackResult PARAM_ERROR = new CallBackResult("param_error");
	public static final CallBackResult NO_METHOD = new CallBackResult("no_method");
	public static final CallBackResult NO_PERMISSION = new CallBackResult("no_permission");

	private int status = 0; //0 runing 1 end success -1 end faile
	private JSONObject data;

	public CallBackResult() {
		data = new JSONObject();
	}

	/**
	 * Only "success" sets status 1; any other string sets -1.
	 */
	public CallBackResult(String result) {
		data = new JSONObject();
		setResult(result);
	}

	/**
	 * Null keeps the current object. Otherwise it replaces the object, dropping fields put
	 * earlier, including "ret".
	 */
	public void setData(JSONObject data) {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, data});
			return;
		}

		if (data != null) {
			this.data = data;
		}
	}

	public void addData(String key, String value) {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
			return;
		}

		// A null key or value is ignored without notice.
		if (key == null || value == null)
			return;
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void putArray(String key, JSONArray value) {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONArray;)V", new Object[]{this, key, value});
			return;
		}

		if (key == null || value == null)
			return;
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addData(String key, Object value) {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, value});
			return;
		}

		if (key == null || value == null)
			return;
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSuccess() {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.()V", new Object[]{this});
			return;
		}

		// Only status changes here; toJsonString rewrites "ret" from it.
		status = 1;
	}

	public void setResult(String result) {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, result});
			return;
		}

		try {
			data.put("ret", result);
			// Exact match only, so "SUCCESS" counts as failure.
			status = "success".equals(result) ? 1 : -1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toJsonString() {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
		}

		try {
			// Status 1 forces "success" and 0 forces "faile". Status -1 keeps whatever "ret"
			// already holds. So setSuccess after setResult("faile") still yields success.
			if (status == 1) {
				data.put("ret", "success");
			} else if (status == 0) {
				data.put("ret", "faile");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data.toString();
	}

	@Override
	public String toString() {

		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
		}

		return toJsonString();
	}

	/**
	 * Reads a field back as a string; null when it was never put.
	 */
	public String getString(String key) {
		return data.getString(key);
	}

}
