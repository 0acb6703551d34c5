/*
 * Serializable holder for a page name, an argument map and an spm value, read and written through
 * plain getters and setters. When $ipChange is set, each accessor passes its call to ipc$dispatch
 * and returns that result, so the setters then leave the fields untouched.
 */
package com.taobao.trip.common.app.tabaspage;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Map;

public class FlutterTab implements Serializable {

    /**
     * Static and transient, so it is never part of the serialized form.
     */
    public static
    transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;


    /**
     * Null until setPageName runs; there is no default.
     */
    private String pageName;

    /**
     * A raw Map stored by reference as given; to serialize a FlutterTab, the map object and its
     * contents must themselves be serializable.
     */
    private Map args;

    /**
     * Null until setSpmCnt runs; stored and returned exactly as set.
     */
    private String spmCnt;

    static {
        ReportUtil.a(1859017133);
        ReportUtil.a(1028243835);
    }

    public String getPageName() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((String) $ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this}));
        }

        return pageName;
    }

    public void setPageName(String pageName) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("setPageName.(Ljava/lang/String;)V", new Object[]{this, pageName});
            return;
        }

        this.pageName = pageName;
    }

    public Map getArgs() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((Map) $ipChange.ipc$dispatch("getArgs.()Ljava/util/Map;", new Object[]{this}));
        }

        return args;
    }

    public void setArgs(Map args) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("setArgs.(Ljava/util/Map;)V", new Object[]{this, args});
            return;
        }

        this.args = args;
    }

    public String getSpmCnt() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((String) $ipChange.ipc$dispatch("getSpmCnt.()Ljava/lang/String;", new Object[]{this}));
        }

        return spmCnt;
    }

    public void setSpmCnt(String spmCnt) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("setSpmCnt.(Ljava/lang/String;)V", new Object[]{this, spmCnt});
            return;
        }

        this.spmCnt = spmCnt;
    }
}
