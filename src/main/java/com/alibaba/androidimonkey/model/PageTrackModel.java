/*
 * Describes a tracked page change by adding the page URL and its list of elements to the
 * PageBaseModel fields. Several setters under their own names forward to base-class setters. For
 * example, setFromActivity reaches fromPage through setParentPage, and setOperations reaches steps
 * through setOperates and setSteps. getParentPageLabel gives a short form of fromPage, and
 * toString renders the fields for logs.
 */
package com.alibaba.androidimonkey.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 一次page change的封装
 *
 */

public class PageTrackModel extends PageBaseModel {
    /**
     * This hides PageBaseModel's hook. Only methods declared in this class consult it.
     */
    public static transient volatile IpChange $ipChange;
    private String url;
    private List<ElementModel> elements;

    static {
        ReportUtil.a(356123700);
    }

    public void setUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f.(Ljava/lang/String;)V", new Object[]{this, url});
        } else {
            this.url = url;
        }
    }

    public void setElements(List<ElementModel> elements) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/util/List;)V", new Object[]{this, elements});
        } else {
            this.elements = elements;
        }
    }

    /**
     * setParentPage and setCurrentPage skip any hook check. setIntent, setRouteType and
     * setOperates reach base methods that do consult PageBaseModel's $ipChange.
     */
    public void setFromActivity(String fromActivity) { setParentPage(fromActivity); }

    public void setActivityName(String activityName) { setCurrentPage(activityName); }

    public void setIntentUrl(String intentUrl) { setIntent(intentUrl); }

    public void setDirection(String direction) { setRouteType(direction); }

    public void setOperations(List<OperateModel> operations) { setOperates(operations); }

    public String getParentPageLabel() {
        // Keeps the text after the last dot, so "com.example.MainActivity" gives "MainActivity".
        // With no dot, lastIndexOf is -1, so the whole string comes back. Null stays null.
        return fromPage == null ? null : fromPage.substring(fromPage.lastIndexOf('.') + 1);
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // route_type is printed without quotes, and elements uses the list's own toString.
        return "PageTrackModel{from_page='" + this.fromPage + "', current_page='" + this.currentPage + "', URL='" + this.url + "', route_type=" + this.routeType + ", elements=" + this.elements + "}";
    }

    /**
     * 热修复运行时调用父类方法的入口，未找到对应方法时抛出异常
     */
    public static Object ipc$super(PageTrackModel model, String methodName, Object... args) {
        try {
            // Every method name reaches the throw, so any super call routed here fails.
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/androidimonkey/model/PageTrackModel"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * 不经声明地重新抛出任意异常
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
