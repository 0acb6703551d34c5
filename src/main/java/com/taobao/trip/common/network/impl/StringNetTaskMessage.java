/*
 * Supplies a network task message whose result type is String: each constructor hands its
 * arguments unchanged to NetTaskMessage, and parseNetTaskResponse gives back the raw response
 * text. When the static $ipChange hook is set, the parse call goes to it instead of running the
 * body here.
 */
package com.taobao.trip.common.network.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;

public class StringNetTaskMessage extends NetTaskMessage<String>{
	public static transient volatile IpChange $ipChange;
	private static final long serialVersionUID = 1L;

	static {
		ReportUtil.a(1024254871);
	}
	
	public StringNetTaskMessage(final String fullUrl, final String apiName){
		super(fullUrl, apiName);
	}
	
	public StringNetTaskMessage(final String fullUrl, final String apiName, HTTP_TYPE httpType){
		super(fullUrl, apiName, httpType);
	}
	
	public StringNetTaskMessage(final String fullUrl, final String cacheKey, final String configName, HTTP_TYPE httpType, final boolean autoAddedToJsonArr) {
		super(fullUrl, cacheKey, configName, httpType, autoAddedToJsonArr);
	}
	
	/**
	 * No parsing happens, so resStr is returned as it is, null or empty included, and this body
	 * throws neither JSONException nor TBException.
	 */
	@Override
	public String parseNetTaskResponse(final String resStr) throws JSONException, TBException {
		IpChange change = $ipChange;
		if (change != null) {
			return (String) change.ipc$dispatch("parseNetTaskResponse.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, resStr});
		}
		return resStr;
	}

}
