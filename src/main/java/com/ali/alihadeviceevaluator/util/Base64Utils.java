/*
 * Base64-encodes a string's bytes in the platform default charset with Android's DEFAULT flags,
 * which wrap long output and end it with a newline; null or empty input gives an empty string.
 */
package com.ali.alihadeviceevaluator.util;

import android.text.TextUtils;
import android.util.Base64;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Base64 utils
 */
public class Base64Utils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-48071933);
    }

    public static String encode(String text) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? TextUtils.isEmpty(text) ? "" : Base64.encodeToString(text.getBytes(), Base64.DEFAULT) : (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{text});
    }
}
