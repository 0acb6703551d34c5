/*
 * Defines the shared shape of a log section: a one-line header built from name, type, version and
 * delimiter, which subclasses follow with their own body in serialize. The subclass constructor
 * fixes the type. Name and delimiter start empty and version starts as "1.0".
 */
package com.efs.sdk.base.protocol.file.section;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * description：日志段落-抽象类
 */
public abstract class AbsSection {
    public static transient volatile IpChange $ipChange;
    public String name = "";
    public String version = "1.0";
    public String delimiter = "";
    public String type;

    static {
        ReportUtil.a(-1599255529);
    }

    public abstract String serialize();

    public AbsSection(String type) {
        this.type = type;
    }

    /**
     * Joins the fields with commas after "section:". For example, name "net", type "kv", version
     * "1.0" and delimiter "linebreak" give "section:net,kv,1.0,linebreak", and a null type prints
     * as "null".
     */
    public String header() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        StringBuilder header = new StringBuilder();
        header.append("section:").append(this.name).append(",")
                .append(this.type).append(",")
                .append(this.version).append(",")
                .append(this.delimiter);
        return header.toString();
    }
}
