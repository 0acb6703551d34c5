/*
 * Records a click and then navigates to a URL. openPage flattens the optional JSON data into a
 * string map and uploads it as click properties against the root view and page name. Only after
 * that does it open the URL through NavHelper. openPageWithUT wraps a plain map in a JSONObject
 * and follows the same path.
 */
package com.taobao.trip.fliggydinamicx.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.router.NavHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ZenvelixOpenPageHelper {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1751491852);
    }

    public static void openPage(View root, Context context, String url, String pageName, String eventPara, JSONObject data) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Landroid/view/View;Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;)V",
                    new Object[]{root, context, url, pageName, eventPara, data});
            return;
        }
        // args stays null when data is null, so the tracker receives null rather than an empty
        // map.
        Map<String, String> args = null;
        if (data != null) {
            args = new HashMap<>();
            Set<String> keySet = data.keySet();
            // Each value is turned into a string with getString before it is stored.
            for (String key : keySet) {
                args.put(key, data.getString(key));
            }
        }
        // Tracking runs before navigation, so the click is already recorded even if opening the
        // page then fails.
        TripUserTrack.getInstance().uploadClickProps(root, pageName, args, eventPara);
        NavHelper.openPage(context, url, null);
    }

    public static void openPageWithUT(View root, Context context, String url, String pageName, String eventPara, Map<String, Object> data) {
        // A null map is handed to the JSONObject constructor unchanged.
        openPage(root, context, url, pageName, eventPara, new JSONObject(data));
    }
}
