/*
 * Builds error strings from three enum points (business, page, event) and, for create, a free-text
 * detail. create joins the enum names with hyphens, while createErrorCode concatenates the numeric
 * codes into a digit string; both return an empty string if building the result throws.
 */
package com.taobao.trip.common.app.interact;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 错误码生成策略
 */
public class PIErrorFactory {

    public static transient volatile IpChange $ipChange;


    static {
        ReportUtil.a(168755193);
    }

    /**
     * @param biz 业务
     * @param page 页面
     * @param event 事件体
     * @param detail 业务信息
     */
    public static String create(PointA biz, PointB page, PointC event, String detail) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("create.(Lcom/taobao/trip/common/app/interact/PIErrorFactory$PointA;Lcom/taobao/trip/common/app/interact/PIErrorFactory$PointB;Lcom/taobao/trip/common/app/interact/PIErrorFactory$PointC;Ljava/lang/String;)Ljava/lang/String;", new Object[]{biz, page, event, detail});
        }
        try {
            // Example: HOTEL, DETAIL, NET and "timeout" give "Hotel-HotelDetail-net-timeout". A
            // null enum throws NullPointerException and yields "", while a null detail is appended
            // as the text "null".
            String errCode = biz.name + "-" + page.name + "-" + event.name + "-" + detail;
            return errCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param biz 业务
     * @param page 页面
     * @param event 事件体
     */
    public static String createErrorCode(PointA biz, PointB page, PointC event) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("createErrorCode.(Lcom/taobao/trip/common/app/interact/PIErrorFactory$PointA;Lcom/taobao/trip/common/app/interact/PIErrorFactory$PointB;Lcom/taobao/trip/common/app/interact/PIErrorFactory$PointC;)Ljava/lang/String;", new Object[]{biz, page, event});
        }
        try {
            // The "" after biz.code turns the expression into string concatenation from the start;
            // without it, biz.code and page.code would be added as ints. Example: HOTEL, LIST, RENDER
            // give "101102103".
            String errCode = biz.code + "" + page.code + event.code;
            return errCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Every code across the three enums has three digits, which keeps createErrorCode results at
     * exactly nine characters; PointC has no 102.
     */
    public enum PointA {
        HOTEL("Hotel", 101);

        public static transient volatile IpChange $ipChange;

        private String name;
        private int code;

        PointA(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }

    public enum PointB {
        HOME("HotelSearch", 101), LIST("HotelList", 102), DETAIL("HotelDetail", 103);

        public static transient volatile IpChange $ipChange;

        private String name;
        private int code;

        PointB(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }

    public enum PointC {
        NET("net", 101), RENDER("render", 103);

        public static transient volatile IpChange $ipChange;


        private String name;
        private int code;

        PointC(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }
}
