/*
 * Serializable holder for a list of shortcut entries, filled when the setup task parses the
 * configured JSON string.
 */
package com.taobao.trip;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.List;

public class AppShortcutData implements Serializable {

    public static transient volatile IpChange $ipChange;

    public List<AppShortcutItem> shortcuts;

    static {
        ReportUtil.a(-2113598854);
        ReportUtil.a(1028243835);
    }
}
