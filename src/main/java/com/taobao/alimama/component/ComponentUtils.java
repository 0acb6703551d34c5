/*
 * Static helpers for ad components: one rescales an integer against a fixed base of 640, and the
 * other reads the "eurl" query parameter of a URL and returns it after passing it through
 * SdkUtil.a.
 */
package com.taobao.alimama.component;

import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.muniontaobaosdk.util.SdkUtil;

public class ComponentUtils {
    /**
     * Whenever this is set, each method hands its arguments to ipc$dispatch and returns that
     * result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1829291138);
    }

    // Scales orgValue by maxLen / 640.
    public static int scaleValue(int orgValue, int maxLen) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number) $ipChange.ipc$dispatch("a.(II)I", new Object[]{Integer.valueOf(orgValue), Integer.valueOf(maxLen)})).intValue();
        }
        // Multiplying before dividing keeps the fraction. For example, 100 and 1280 give 128000 /
        // 640 = 200, while 100 and 300 give 30000 / 640 = 46 after integer truncation.
        return (orgValue * maxLen) / 640;
    }

    public static String extractEurl(String search_url) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{search_url});
        } else if (TextUtils.isEmpty(search_url)) {
            return "";
        } else {
            Uri uri = Uri.parse(search_url);
            // A scheme-relative URL gets an explicit http scheme before its query is read.
            if (search_url.startsWith("//")) {
                uri = Uri.parse("http:" + search_url);
            }
            return SdkUtil.a(uri.getQueryParameter("eurl"));
        }
    }
}
