/*
 * Registers a view for exposure tracking with the UT analytics default tracker. exposure splits a
 * dotted four-part spm string into a page name and a control name. It builds a string parameter
 * map from the spm and every entry of the optional JSON data, then hands the view, both names and
 * the map to setExposureTag.
 */
package com.taobao.trip.fliggydinamicx.utils;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExposureUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-354618413);
    }

    /**
     * 上传命中曝光
     *
     * @param eventPara 格式为trip.ihotel.cccccccc.dddddddddd
     */
    public static void exposure(String eventPara, View view, JSONObject data) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;Landroid/view/View;Lcom/alibaba/fastjson/JSONObject;)V",
                    new Object[]{eventPara, view, data});
            return;
        }
        if (TextUtils.isEmpty(eventPara)) {
            return;
        }

        // The regex escapes the dot, because an unescaped "." would match every character.
        String[] splitArr = eventPara.split("\\.");
        // Exactly four segments are required; "a.b.c.d" gives page "c" and control "d", while
        // three or five segments return without tagging anything.
        if (splitArr.length != 4) {
            return;
        }
        String pageName = splitArr[2];
        String controlName = splitArr[3];
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("spm", eventPara);
        if (data != null) {
            Set<String> keySet = data.keySet();
            for (String key : keySet) {
                // Values are converted with getString, and a data key named "spm" overwrites the
                // spm entry put just above.
                mapParam.put(key, data.getString(key));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, pageName, controlName, mapParam);
    }

}
