/*
 * Describes one clickable element by its id, hint, type and the names of the operations it allows.
 * All four fields are set through void setters; the class has no getters, and toString prints them
 * all.
 */
package com.alibaba.androidimonkey.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class ElementModel {

    /**
     * Static hook shared by every instance. When it is non-null, each method forwards its call to
     * ipc$dispatch with a method key and its arguments instead of running its body.
     */
    public static transient volatile IpChange $ipChange;


    private String id;

    private String hint;

    private String type;

    private List<String> operations;

    static {
        ReportUtil.a(-1093541132);
    }

    public void setId(String id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    public void setHint(String hint) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, hint});
            return;
        }
        this.hint = hint;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in toString.
     */
    public void setOperations(List<String> operations) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, operations});
            return;
        }
        this.operations = operations;
    }

    public void setType(String type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // Null fields print as "null". Example: with only id "btn" set, the output is
        // ElementModel{id='btn', hint='null', type='null', operations=null}.
        return "ElementModel{" +
                "id='" + id + '\'' +
                ", hint='" + hint + '\'' +
                ", type='" + type + '\'' +
                ", operations=" + operations +
                '}';
    }
}
