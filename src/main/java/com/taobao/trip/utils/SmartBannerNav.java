/*
 * Handles a launch intent whose smartMsg extra carries smart-banner JSON. It acts only when the
 * JSON's smart_scheme flag is true and it holds a url, the flag that
 * IntentParser.parseSchemeToJson sets for the smartbanner link. It then records tracking, sends
 * the raw message as a click log over FusionBus and opens the url with extras built from the JSON.
 * The return value tells whether the page opened.
 */
package com.taobao.trip.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Properties;

public class SmartBannerNav {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-523237213);
    }

    public static boolean handleSmartBanner(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/content/Intent;)Z", new Object[] { context, intent });
        }
        // The result is false for a null intent, an empty message, an unset flag, a missing url, a
        // failed open or any exception.
        boolean handled = false;
        if (intent != null) {
            String message = intent.getStringExtra("smartMsg");
            if (!TextUtils.isEmpty(message)) {
                try {
                    JSONObject obj = JSON.parseObject(message);
                    // getBooleanValue gives false when the key is absent.
                    if (obj.getBooleanValue("smart_scheme")) {
                        String url = obj.getString("url");
                        if (url == null || url.length() == 0) {
                            return false;
                        }

                        TLog.d("SmartBannerNav", "SmartBannerNav:" + message);
                        // 埋点
                        trackSmartBanner(obj);
                        // 发送转链log
                        sendClickLog(message);
                        Bundle extras = buildExtras(obj);
                        // 走Nav跳转到指定业务的指定页
                        TLog.d("SmartBannerNav", "SmartBannerNav:" + url);
                        handled = NavHelper.openPage(context, url, extras);
                        if (!handled) {
                            TLog.e("SmartBannerNav", message);
                        }
                    }
                } catch (Throwable t) {
                    TLog.e("SmartBannerNav", t);
                }
            }
        }
        return handled;
    }

    private static Bundle buildExtras(JSONObject json) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (Bundle) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)Landroid/os/Bundle;", new Object[] { json });
        }
        // sb_redirect_auto and sbttid are added only for a non-empty sbttid; the loading-view and
        // evocation flags are always set.
        Bundle bundle = new Bundle();
        String sbttid = json.getString("sbttid");
        TLog.d("SmartBannerNav", "sbttid is " + sbttid);
        if (!TextUtils.isEmpty(sbttid)) {
            bundle.putString("sb_redirect_auto", "1");
            bundle.putString("sbttid", sbttid);
        }
        bundle.putString("enableLoadingView", "yes");
        bundle.putBoolean("isEvocationEntry", true);
        return bundle;
    }

    /**
     * alimamaservice发送计费Log
     *
     * @param ext
     */
    private static void sendClickLog(final String ext) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[] { ext });
            return;
        }
        Context context = StaticContext.context();
        // The unmodified message string goes out as the "data" parameter, using the static
        // context; no result of sending is read here.
        FusionMessage fusionMessage = new FusionMessage("alimama_service", "send_b2c_cps_clicklog");
        fusionMessage.setParam("data", ext);
        FusionBus.getInstance(context).sendMessage(fusionMessage);
    }

    private static void trackSmartBanner(final JSONObject json) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[] { json });
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        String url = json.getString("url");
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }

        TLog.d("SmartBannerNav", "msgJson in doUserTrack is " + json.toJSONString());
        String sbttid = json.getString("sbttid");
        TLog.d("SmartBannerNav", "sbttid is " + sbttid);
        // SB_Invoke is committed only with a non-empty sbttid.
        if (!TextUtils.isEmpty(sbttid)) {
            map.put("sbttid", sbttid);
            TripUserTrack.getInstance().trackCommitEvent("SB_Invoke", map);
        }

        String sbValue = json.getString("sb");

        // Independently of sbttid, a non-empty sb value is stored as the _sb session property.
        if (!TextUtils.isEmpty(sbValue)) {
            Properties p = new Properties();
            p.setProperty("_sb", sbValue);
            TripUserTrack.getInstance().updateSessionProperties(p);
        }

    }
}
