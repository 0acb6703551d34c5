/*
 * Listener class that MtopAsyncActor requires; loading it runs two ReportUtil calls.
 */
package com.tmall.wireless.netbus.netListener;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMMtopListener implements ITMMtopListener {

	static {
		ReportUtil.a(-1140020637);
		ReportUtil.a(-511494320);
	}

}
