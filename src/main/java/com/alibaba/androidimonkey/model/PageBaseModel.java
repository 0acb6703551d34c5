/*
 * Holds one page change: the page it came from, the page it reached, how it got there, an intent
 * string, the operations performed and a map id. Most accessors first check the static $ipChange;
 * when it holds an IpChange, they hand the call to it with a method descriptor and the instance,
 * and the field is left alone. The one-line accessors skip that check. Accessors share fields:
 * getTargetPage, setTargetPage, getParentPage and setParentPage all use fromPage. getFromPage,
 * setFromPage, getCurrentPage and setCurrentPage all use currentPage. Only setTargetPage2 writes
 * targetPage.
 */
package com.alibaba.androidimonkey.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 一次page change的封装
 */

public class PageBaseModel {
    /**
     * One hook is shared by every instance. Null, or anything that is not an IpChange, fails the
     * instanceof test, so each accessor then runs its own body.
     */
    public static transient volatile IpChange $ipChange;
    public String fromPage;
    public String currentPage;

    public String routeType;
    public String intent;
    /**
     * Kept by reference: setSteps stores the caller's list as is, and getSteps hands back that
     * same list, so edits made through either side show up in this model.
     */
    public List<OperateModel> steps;
    public String targetPage;
    public String mapId;

    static {
        ReportUtil.a(-196018046);
    }

    public String getTargetPage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        return fromPage;
    }

    public void setTargetPage(String fromPage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, fromPage});
        } else {
            this.fromPage = fromPage;
        }
    }

    public String getFromPage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        return currentPage;
    }

    public void setFromPage(String currentPage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, currentPage});
        } else {
            this.currentPage = currentPage;
        }
    }

    public String getRouteType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
        }
        // Null and empty both come back as "", so callers can compare or concatenate without a
        // null check. The field itself still keeps null.
        if (TextUtils.isEmpty(routeType)) {
            return "";
        }
        return routeType;
    }

    public void setRouteType(String routeType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, routeType});
        } else {
            this.routeType = routeType;
        }
    }

    public void setIntent(String intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.(Ljava/lang/String;)V", new Object[]{this, intent});
        } else {
            this.intent = intent;
        }
    }

    public List<OperateModel> getSteps() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("d.()Ljava/util/List;", new Object[]{this});
        }
        return steps;
    }

    public void setSteps(List<OperateModel> steps) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, steps});
        } else {
            this.steps = steps;
        }
    }

    public String getParentPage() { return fromPage; }

    public void setParentPage(String parentPage) { this.fromPage = parentPage; }

    public String getCurrentPage() { return currentPage; }

    public void setCurrentPage(String currentPage) { this.currentPage = currentPage; }

    /**
     * This goes through getSteps instead of reading steps directly, so a set $ipChange intercepts
     * it as well, unlike getCurrentPage or getMapId.
     */
    public List<OperateModel> getOperates() { return getSteps(); }

    /**
     * Same routing as getOperates: a set $ipChange takes over and the field is not written.
     */
    public void setOperates(List<OperateModel> operates) { setSteps(operates); }

    public String getMapId() { return mapId; }

    public void setMapId(String mapId) { this.mapId = mapId; }

    /**
     * Unlike setTargetPage, this writes targetPage itself. Under a set hook it is dispatched with
     * its own descriptor, separate from the other setters.
     */
    public void setTargetPage2(String targetPage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e.(Ljava/lang/String;)V", new Object[]{this, targetPage});
        } else {
            this.targetPage = targetPage;
        }
    }
}
