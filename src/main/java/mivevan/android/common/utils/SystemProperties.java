/*
 * Only loads the native library smart_utils, once, when the class is first initialized.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SystemProperties {
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-421390825);
		System.loadLibrary("smart_utils");
	}
}
