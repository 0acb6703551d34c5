package mivevan.android.mtop.prefetch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zenvelix.thunderbird.api.Prefetcher;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TripPrefetcher implements Prefetcher {
    private static final String[] placeholders = {
            "${latitude}",
            "${longitude}",
            "${cityName}",
            "${cityCode}"
    };

    private static final ReplaceOperation[] replaceOperations = {
            new EncodeOperation(),
            new DecodeOperation()
    };

    private String replaceQueryParams(String text, Intent intent) {
        HashMap map = null;
        Uri uri = intent.getData();
        boolean isWeb = false;
        if (uri != null) {
            String scheme = uri.getScheme();
            isWeb = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            if (isWeb) {
                UniApi.getLogger().d("Prefetch", "getQueries from data " + uri.toString());
            }
        }
        if (!isWeb) {
            // 非 http(s) 的 data 不取参数，只看 bundle 里的 url
            uri = null;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String url = bundle.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    UniApi.getLogger().d("Prefetch", "getQueries from bundle " + url);
                    uri = Uri.parse(url);
                }
            }
        }
        if (uri != null) {
            map = new HashMap();
            try {
                Set<String> names = uri.getQueryParameterNames();
                for (String key : names) {
                    String value = uri.getQueryParameter(key);
                    map.put(key, value);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripPrefetcher", e);
            }
        }
        if (map == null) {
            map = new HashMap();
        }
        StringBuffer sb = null;
        for (ReplaceOperation ro : replaceOperations) {
            sb = new StringBuffer();
            Matcher matcher = ro.pattern().matcher(text);
            while (matcher.find()) {
                Object o = map.get(matcher.group(1));
                String replacement = o != null ? o.toString() : "";
                replacement = ro.replace(replacement);
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
            matcher.appendTail(sb);
            text = sb.toString();
        }
        return sb.toString();
    }

    private void sendPrefetchRequest(JSONObject data) {
        if (data == null) {
            return;
        }
        FusionMessage requestMsg = new FusionMessage();

        requestMsg.setService("networkService");
        requestMsg.setParam("api", data.getString("api"));
        String v = "*";
        if (data.containsKey("v")) {
            v = data.getString("v");
        }
        requestMsg.setParam("v", v);
        String reqMethod = "GET";
        if (data.containsKey("type")) {
            reqMethod = data.getString("type");
        }
        requestMsg.setParam("reqMethod", reqMethod);
        String type = "originaljson";
        if (data.containsKey("dataType")) {
            type = data.getString("dataType");
        }
        requestMsg.setParam("type", type);

        boolean needLogin = false;
        if (data.containsKey("needLogin")) {
            needLogin = data.getBooleanValue("needLogin");
        } else if (data.containsKey("loginRequest")) {
            needLogin = data.getBooleanValue("loginRequest");
        } else {
            needLogin = data.getIntValue("ecode") != 0;
        }

        String actor = needLogin ? "mtop_ecode_sign" : "mtop_normal_sign";
        requestMsg.setActor(actor);

        int sec = 0;
        if (data.containsKey("secType")) {
            sec = data.getIntValue("secType");
        } else {
            sec = data.getIntValue("isSec");
        }
        String issec = sec > 0 ? "1" : "0";
        requestMsg.setParam("issec", issec);

        requestMsg.setParam("timeout", data.containsKey("timeout") ? data.get("timeout") : data.get("timer"));

        Object reqData = null;
        if (data.containsKey("data")) {
            reqData = data.get("data");
        } else {
            reqData = data.get("param");
        }
        if (reqData != null) {
            requestMsg.setParam("data", reqData);
        }

        Object headers = data.get("ext_headers");
        if (headers != null) {
            requestMsg.setParam("ext_headers", headers.toString());
        }

        requestMsg.setParam("prefetch", data.getJSONArray("prefetch"));
        if (data.containsKey("keyArgs")) {
            requestMsg.setParam("keyArgs", data.getJSONArray("keyArgs"));
        }
        if (data.containsKey("ignoreArgs")) {
            requestMsg.setParam("ignoreArgs", data.getJSONArray("ignoreArgs"));
        }
        boolean force = false;
        if (data.containsKey("force")) {
            force = data.getBoolean("force");
        }
        requestMsg.setParam("force", force);

        int expires = 5000;
        if (data.containsKey("expires")) {
            expires = data.getInteger("expires");
        }
        requestMsg.setParam("expires", expires);

        boolean setCache = true;
        if (data.containsKey("setCache")) {
            setCache = data.getBoolean("setCache");
        }
        requestMsg.setParam("setCache", setCache);

        requestMsg.setParam("fromThunderBird", Boolean.TRUE);

        // dispatch
        FusionBus.getInstance().dispatch(requestMsg);
    }

    @Override
    public void prefetch(String config, Intent intent) {
        if (TextUtils.isEmpty(config)) return;
        boolean isLocationParamsNeeded = false;
        //fast filter
        for (String placeholder : placeholders) {
            if (config.contains(placeholder)) {
                isLocationParamsNeeded = true;
                break;
            }
        }
        //fill location params if needed
        if (isLocationParamsNeeded) {
            try {
                String latitude = "";
                String longitude = "";
                String cityName = "";
                String cityCode = "";
                LocationVO locationVO = LocationManager.getInstance().getLocation();
                if (locationVO != null) {
                    latitude = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(locationVO.getLatitude());
                    longitude = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(locationVO.getLongtitude());
                    cityName = locationVO.getCity();
                    cityCode = locationVO.getCityCode();
                }
                config = config.replaceAll("\\$\\{(latitude)\\}", latitude)
                        .replaceAll("\\$\\{(longitude)\\}", longitude)
                        .replaceAll("\\$\\{(cityName)\\}", cityName)
                        .replaceAll("\\$\\{(cityCode)\\}", cityCode);
            } catch (Throwable e) {
                UniApi.getLogger().e("Prefetch", e);
            }
        }
        JSON data;
        try {
            data = (JSON) JSON.parse(replaceQueryParams(config, intent),
                    JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
            if (!(data instanceof JSONObject)) {
                data = (JSON) JSONObject.toJSON(data);
            }
            if (data != null) {
                if (data instanceof JSONArray) {
                    JSONArray json = (JSONArray) data;
                    int size = json.size();
                    for (int i = 0; i < size; i++) {
                        sendPrefetchRequest(json.getJSONObject(i));
                    }
                } else {
                    sendPrefetchRequest((JSONObject) data);
                }
            }
        } catch (Exception e) {
            // 配置无法解析或发送失败时忽略本次预请求
        }
    }

    private interface ReplaceOperation {
        String replace(String value);

        Pattern pattern();
    }

    private static final class EncodeOperation implements ReplaceOperation {

        @Override
        public String replace(String value) {
            return Uri.encode(value);
        }

        @Override
        public Pattern pattern() {
            return Pattern.compile("\\@\\{(.*?)\\}");
        }
    }

    private static final class DecodeOperation implements ReplaceOperation {

        @Override
        public Pattern pattern() {
            return Pattern.compile("\\$\\{(.*?)\\}");
        }

        @Override
        public String replace(String value) {
            StringBuilder sb = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '"' || c == '\'' || c == '\\' || c < 0x20) {
                    sb.append(c < 0x10 ? "\\u000" : "\\u00").append(Integer.toHexString(c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
