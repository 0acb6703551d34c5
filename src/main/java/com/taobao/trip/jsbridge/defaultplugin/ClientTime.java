/*
 * Returns the device's current time to JavaScript as JSON. The result holds the epoch milliseconds
 * as a string and a formatted date built from that same instant.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.util.Calendar;

/*
 * get current client time
 * */
public class ClientTime extends JsApiPlugin {

	@Override
	public boolean execute(String action, JSONObject jsonObject,
			JsCallBackContext h5ContainerCallBackContext) {
		TimeBean timeBean = new TimeBean();
		// A single reading feeds both fields, so the timestamp and the formatted date always
		// match.
		long timeStamp = Calendar.getInstance().getTimeInMillis();
		timeBean.setTimestamp(String.valueOf(timeStamp));
		timeBean.setDate(Utils.getFormattedTime(timeStamp));
		// The bean is converted to a JSON object first and then to a string for the success
		// payload.
		h5ContainerCallBackContext.success(JSON.toJSON(timeBean).toString());
		return true;
	}

}
