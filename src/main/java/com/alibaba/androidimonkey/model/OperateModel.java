/*
 * Records one user operation as a target, an action and a display label. A target is either a view
 * path written with Arrays.toString, which getTargetParts parses back through
 * ViewUtil.parsePathArray, or a string starting with "html:", whose remainder getTargetValue
 * returns. equals and hashCode compare only target and action, treating null as empty, so two
 * operations on the same target with different labels are equal.
 */
package com.alibaba.androidimonkey.model;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.androidimonkey.utils.ViewUtil;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Arrays;

public class OperateModel {
    /**
     * Static hook: when non-null, each method except hashCode forwards its call to ipc$dispatch
     * and returns that result.
     */
    public static transient volatile IpChange $ipChange;

    private String target;

    private String action;

    private String label;

    static {
        ReportUtil.a(-923579028);
    }

    public OperateModel() {
    }

    /**
     * Used for synthetic steps such as a tap on an empty target or a back step. The label stays
     * null, and getLabel returns "" for it.
     */
    public OperateModel(String target, String action) {
        this.target = target;
        this.action = action;
    }

    /**
     * Arrays.toString writes the path array in bracketed form, for example "[a, b]" for two
     * entries a and b, and the label is built from the view's texts.
     */
    public OperateModel(String action, View view) {
        this.action = action;
        this.target = Arrays.toString(ViewUtil.getViewPath(view));
        this.label = ViewUtil.describeViewTexts(view);
    }

    public String getTarget() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        // A null or empty target reads back as "无", so an emptiness check on this result never
        // sees an empty string.
        return TextUtils.isEmpty(target) ? "无" : target;
    }

    public String getTargetValue() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        // Removes the five-character "html:" prefix without checking for it, so call this only
        // when isHtmlTarget is true. For example, "html:#buy" gives "#buy", and a non-empty target
        // shorter than five characters throws StringIndexOutOfBoundsException.
        return TextUtils.isEmpty(target) ? "" : target.substring("html:".length());
    }

    public String[] getTargetParts() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String[]) ipChange.ipc$dispatch("c.()[Ljava/lang/String;", new Object[]{this});
        }
        // Returns null, not an empty array, when the target is empty.
        return TextUtils.isEmpty(target) ? null : ViewUtil.parsePathArray(target);
    }

    public void setTarget(String target) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, target});
            return;
        }
        this.target = target;
    }

    public String getAction() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[]{this});
        }
        return action;
    }

    public void setAction(String action) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, action});
            return;
        }
        this.action = action;
    }

    public String getLabel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this});
        }
        // Turns a null label into "" so display code never receives null.
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        return label;
    }

    public void setLabel(String label) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, label});
            return;
        }
        this.label = label;
    }

    public boolean isHtmlTarget() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("f.()Z", new Object[]{this});
        }
        // Requires a non-null target; a null target throws NullPointerException here.
        return this.target.startsWith("html:");
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // Joins label, action and target with a full-width comma, reading the fields directly, so
        // a null label prints as "null" here, unlike in getLabel.
        return label + "，" + action + "，" + target;
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("equals.(Ljava/lang/Object;)Z", new Object[]{this, obj});
        }
        OperateModel objD = (OperateModel) obj;
        // Null and empty compare alike, so a null target equals an "" target, and the label is
        // ignored.
        return Util.nullToEmpty(this.target).equals(Util.nullToEmpty(objD.target)) && Util.nullToEmpty(this.action).equals(Util.nullToEmpty(objD.action));
    }

    @Override
    public int hashCode() {
        // Uses the same nullToEmpty form as equals, so any two objects that equals treats as equal
        // also hash alike.
        return 31 * Util.nullToEmpty(this.target).hashCode() + Util.nullToEmpty(this.action).hashCode();
    }
}
