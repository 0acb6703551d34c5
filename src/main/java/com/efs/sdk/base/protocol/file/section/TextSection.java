/*
 * A section whose body is one stored content string, placed on its own line after the header. Its
 * serialize code is the same as the JSON section's. The protected constructor passes a null type,
 * so the header prints "null" for the type until the field is assigned.
 */
package com.efs.sdk.base.protocol.file.section;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * description：日志段落-文本段落
 */
public class TextSection extends AbsSection {
    public static transient volatile IpChange $ipChange;
    protected String content;

    static {
        ReportUtil.a(-226647180);
    }

    /**
     * Always throws InstantReloadException naming the requested method; it never forwards to a
     * superclass method.
     */
    public static Object ipc$super(TextSection section, String method, Object... args) throws InstantReloadException {
        method.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", method,
                Integer.valueOf(method.hashCode()), "com/efs/sdk/base/protocol/file/section/TextSection"));
    }
 
    @Override
    public String serialize() {
        // If $ipChange is set, the call is handed to it and its result is returned in place of the
        // local body.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        StringBuilder section = new StringBuilder();
        section.append(this.header()).append("\n");
        // A null content prints as "null". Every serialized text section ends with a newline after
        // the content.
        section.append(content).append("\n");
        return section.toString();
    }

    protected TextSection() {
        super(null);
    }
}
