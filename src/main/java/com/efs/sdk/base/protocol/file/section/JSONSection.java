/*
 * A section whose body is one stored content string, written on its own line after the shared
 * header. The protected constructor passes a null type, so the header shows "null" for the type
 * unless the public field is set afterwards.
 */
package com.efs.sdk.base.protocol.file.section;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * description：日志段落-JSON段落
 */
public class JSONSection extends AbsSection {
    public static transient volatile IpChange $ipChange;
    protected String content;

    static {
        ReportUtil.a(-905821319);
    }

    /**
     * Never dispatches anything: it always throws InstantReloadException, naming the requested
     * method and its hash code.
     */
    public static Object ipc$super(JSONSection section, String method, Object... args) throws InstantReloadException {
        method.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", method,
                Integer.valueOf(method.hashCode()), "com/efs/sdk/base/protocol/file/section/JSONSection"));
    }
 
    @Override
    public String serialize() {
        // When the static $ipChange is set, the call and its result go through it and the body
        // below does not run.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        StringBuilder section = new StringBuilder();
        section.append(this.header()).append("\n");
        // A null content is appended as the text "null", so the output is always header, newline,
        // content, newline.
        section.append(content).append("\n");
        return section.toString();
    }

    protected JSONSection() {
        super(null);
    }
}
