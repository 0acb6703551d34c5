/*
 * Turns the data URI of a launching intent into a JSON string and stores that string on a
 * forwarding intent. extractSchemeJson reads the data string and passes it to parseSchemeToJson.
 * addMessageExtra then picks an extra key from the parsed result.
 */
package mivevan.android.launcher.scheme;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentParser {
    /**
     * The key is agooMsg when the JSON has a non-empty channel field, and smartMsg otherwise. The
     * original string is stored, not the parsed object. If the string does not parse, the error is
     * logged and no extra is added.
     */
    public static void addMessageExtra(Intent newIntent, String external) {
        try {
            JSONObject jsonExtra = new JSONObject(external);
            String newKey = "agooMsg";
            String agooMsgId = jsonExtra.optString("channel");
            if (TextUtils.isEmpty(agooMsgId)) {
                newKey = "smartMsg";
            }
            if (!TextUtils.isEmpty(newKey)) {
                newIntent.putExtra(newKey, external);
            }
        } catch (Throwable e) {
            Log.e("IntentParser", "add message:", e);
        }
    }

    private static String parseSchemeToJson(final String info) {
        if (null == info || info.isEmpty()) {
            return null;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // Splits on ampersand, comma and question mark, so the part before the query has no equals
        // sign and is dropped. For example, "…?url=a%2Fb&from=c" yields url=a/b and from=c. A
        // later duplicate key overwrites an earlier one, and a value that fails to decode stays
        // raw.
        String[] params = info.split("[&,?]");
        for (String param : params) {
            String[] piPair = param.split("=", 2);
            if (piPair.length >= 2) {
                String key = piPair[0];
                String value = piPair[1];
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paramsMap.put(key, value);
            }
        }
        JSONObject pageParam = null;
        String url = paramsMap.get("url");
        String params_ = paramsMap.get("params");
        // A non-empty url keeps all pairs as a flat JSON object. Otherwise a params value is
        // parsed as the JSON itself, with an empty object used if that parse fails.
        if (!TextUtils.isEmpty(url)) {
            pageParam = new JSONObject(paramsMap);
        } else if (!TextUtils.isEmpty(params_)) {
            try {
                pageParam = new JSONObject(params_);
            } catch (JSONException e) {
                UniApi.getLogger().e("IntentParser", "samrtbanner >> url:" + info + ", params:" + params_);
            }
        } else {
            pageParam = new JSONObject(paramsMap);
        }
        if (pageParam == null) {
            pageParam = new JSONObject();
        }
        return pageParam.toString();
    }

    /**
     * Returns null when there is no intent or no data string, and an empty JSON object string when
     * anything throws.
     */
    public static String extractSchemeJson(Activity activity) {
        try {
            if (activity.getIntent() == null) {
                return null;
            }
            String uri = activity.getIntent().getDataString();
            Log.d("IntentParser", "data string is : " + uri);
            return parseSchemeToJson(uri);
        } catch (Throwable e) {
            Log.d("IntentParser", e.getMessage() + "");
            return new JSONObject().toString();
        }
    }
}
