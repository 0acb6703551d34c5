/*
 * Serializable plain record of one shortcut entry with only public String fields; fastjson fills
 * it from config data, and nothing here checks them, so any may be null.
 */
package com.taobao.trip;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class AppShortcutItem implements Serializable {

    public static transient volatile IpChange $ipChange;
    public String id;
    public String iconUrl;
    public String shortLabel;
    public String longLabel;
    public String disabledMessage;
    public String url;
    public String iconResName;
    public String ttid;

    static {
        ReportUtil.a(-2113432093);
        ReportUtil.a(1028243835);
    }
}
