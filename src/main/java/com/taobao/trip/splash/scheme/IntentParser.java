/*
 * Turns the scheme link that started an activity into a JSON message string and carries that
 * message between intents under one of three extra keys. extractActivityMessage reads the intent's
 * data string and hands it to parseSchemeToJson, which builds the JSON from the parsed query. For
 * the smartbanner link, parseSchemeToJson also configures the smart banner handler. attachMessage
 * stores the message under a key chosen from its content, and getMessageFromIntent reads it back
 * by checking the keys in a fixed order. Every method first checks the static $ipChange and, when
 * it is set, forwards its arguments to ipc$dispatch instead of running its own body.
 */
package com.taobao.trip.splash.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.smartbanner.QueryParser;
import com.taobao.trip.common.app.smartbanner.SmartBannerHandler;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentParser {
    /**
     * Shared by all methods of the class; while it is null, each method runs its local body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2127397396);
    }

    public static String getMessageFromActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        // The result is null when the activity has no intent, otherwise a JSON string; after any
        // failure it is an empty object "{}".
        return (ipChange == null || !(ipChange instanceof IpChange)) ? extractActivityMessage(activity) : (String) ipChange.ipc$dispatch("a.(Landroid/app/Activity;)Ljava/lang/String;", new Object[]{activity});
    }

    public static void attachMessage(Intent intent, String message) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // If message does not parse as a JSON object, the exception is logged and the
                // intent is left unchanged.
                JSONObject data = new JSONObject(message);
                String key = null;
                // A non-empty "channel" wins, then "shortcut", else "smartMsg". Example:
                // {"channel":"a","shortcut":"1"} goes under agooMsg, and
                // {"shortcut":"1","url":"x"} under shortcutMsg.
                if (!TextUtils.isEmpty(data.optString("channel"))) {
                    key = "agooMsg";
                } else if (!TextUtils.isEmpty(data.optString("shortcut"))) {
                    key = "shortcutMsg";
                } else {
                    key = "smartMsg";
                }
                if (!TextUtils.isEmpty(key)) {
                    intent.putExtra(key, message);
                }
            } catch (Throwable e) {
                Log.e("IntentParser", "add message:", e);
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Intent;Ljava/lang/String;)V", new Object[]{intent, message});
        }
    }

    public static String getMessageFromIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (intent != null) {
                    // Keys are read in the order agooMsg, smartMsg, shortcutMsg, which differs
                    // from attachMessage's priority; that order matters only when an intent
                    // carries more than one of them.
                    String msg = intent.getStringExtra("agooMsg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = intent.getStringExtra("smartMsg");
                    }
                    if (TextUtils.isEmpty(msg)) {
                        return intent.getStringExtra("shortcutMsg");
                    }
                    return msg;
                }
            } catch (Throwable ignored) {
            }
            // Reached for a null intent or after an exception.
            return null;
        }
        return (String) ipChange.ipc$dispatch("a.(Landroid/content/Intent;)Ljava/lang/String;", new Object[]{intent});
    }

    private static String extractActivityMessage(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (activity.getIntent() == null) {
                    return null;
                }
                // The data string is the full URI the activity was started with, which
                // parseSchemeToJson then splits.
                String dataStr = activity.getIntent().getDataString();
                Log.d("IntentParser", "data string is : " + dataStr);
                return parseSchemeToJson(dataStr);
            } catch (Throwable ex) {
                Log.d("IntentParser", "" + ex.getMessage());
                // Any throwable, including one from a null activity, yields "{}" rather than null.
                return new JSONObject().toString();
            }
        } else {
            return (String) ipChange.ipc$dispatch("c.(Landroid/app/Activity;)Ljava/lang/String;", new Object[]{activity});
        }
    }

    private static String parseSchemeToJson(String dataUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{dataUrl});
        } else {
            QueryParser parser = new QueryParser();
            // The JSON body comes from the query map. If it has a non-empty url, the whole map is
            // used. Otherwise a non-empty params value is itself parsed as JSON, and the other map
            // entries are dropped. Example: {params:"{\"url\":\"b\"}"} gives {"url":"b"}, while
            // params "abc" fails to parse and falls back to the whole map.
            Map<String, String> map = parser.parseQuery(dataUrl);
            JSONObject json = null;
            String url = map.get("url");
            String params = map.get("params");
            if (!TextUtils.isEmpty(url)) {
                json = new JSONObject(map);
            } else if (!TextUtils.isEmpty(params)) {
                try {
                    json = new JSONObject(params);
                } catch (JSONException e) {
                    TLog.e("IntentParser", "samrtbanner >> url:" + dataUrl + ", params:" + params);
                    json = new JSONObject(map);
                }
            } else {
                json = new JSONObject(map);
            }
            try {
                // The flag is added and the raw map is handed to the smart banner only when both
                // scheme and host match exactly. A failure here is logged, and the JSON built so
                // far is still returned.
                Uri uri = Uri.parse(dataUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (TextUtils.equals(scheme, "taobaotravelebk") && TextUtils.equals(host, "smartbanner")) {
                    json.put("smart_scheme", true);
                    configureSmartBanner(map);
                }
            } catch (Throwable ex) {
                Log.d("IntentParser", ex.getMessage());
            }
            if (json == null) {
                json = new JSONObject();
            }
            return json.toString();
        }
    }

    private static void configureSmartBanner(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // init receives the application context on every call, always before the config map is
            // set.
            SmartBannerHandler.getInstance().init(StaticContext.application());
            SmartBannerHandler.getInstance().setSmartBannerConfig(params);
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/util/Map;)V", new Object[]{params});
    }

    public static boolean isSmartScheme(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // This reads the smart_scheme intent extra, which SchemeActivity sets, not the
                    // JSON field of the same name. The result is false when the extra or the
                    // intent is missing, or on any exception.
                    return intent.getBooleanExtra("smart_scheme", false);
                }
                return false;
            } catch (Throwable e) {
                Log.w("RoutePageWork", e.getMessage());
                return false;
            }
        } else {
            return ((Boolean) ipChange.ipc$dispatch("b.(Landroid/app/Activity;)Z", new Object[]{activity})).booleanValue();
        }
    }
}
