/*
 * Simulates server throttling for chosen MTOP APIs. The GlobalFlags config maps api_version keys
 * to a percentage, and a matching request is answered locally with that probability, using code
 * 420 and a traffic-limit error body instead of being sent. Requests that are not MTOP, or arrive
 * while there is no config, or have a short path, no config key or a losing random draw, go down
 * the chain unchanged.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.log.TLog;
import com.tmall.wireless.disguiser.main.GlobalFlags;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.chromium.base.ContextUtils;

public class FlowLimitInterceptor extends BaseInterceptor {
    static {
        ReportUtil.a(1209039137);
    }

    public FlowLimitInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        String path = request.getUrl().getPath();
        Map<String, Integer> flowControlSettings = GlobalFlags.getFlowLimitConfig();
        if( isMtopRequest(request) && flowControlSettings != null && flowControlSettings.size() > 0){
            // A path like /gw/api.name/1.0/ splits into "", gw, api.name and 1.0, so index 2 is
            // the API name and index 3 its version; fewer than four parts means the path lacks
            // that shape.
            String [] splitUrl = path.split("\\/");
            if (splitUrl.length < 4) {
                return chain.proceed(request, callback);
            }
            String mtopName = splitUrl[2];
            String mtopVersion = splitUrl[3];
            Log.d(logTag,"Mtop name: " + mtopName);
            Log.d(logTag,"Mtop version: " + mtopVersion);
            // Config keys must take this form, for example api.name_1.0.
            String key = mtopName + "_" + mtopVersion;
            if(GlobalFlags.getFlowLimitConfig().containsKey(key) && shouldLimitRequest(key)) {
                JSONObject mockCallbackJson = new JSONObject();
                mockCallbackJson.put("api", mtopName);
                mockCallbackJson.put("v", mtopVersion);
                mockCallbackJson.put("data", "{}");
                mockCallbackJson.put("ret", "[FAIL_SYS_TRAFFIC_LIMIT::哎哟喂,被挤爆啦,请稍后重试!]");
                byte[] mockCallbackJsonByte = JSON.toJSONString(mockCallbackJson).getBytes(StandardCharsets.UTF_8);
                Map<String,List<String>> header = new HashMap<>();
                // The null-key entry carries a status line, in the style of HttpURLConnection
                // header maps, while the reported response code is 420.
                header.put(null, Collections.singletonList("200 OK"));
                // The callback is driven in order, first the code, then one chunk holding the
                // whole body, then finish, and the request never reaches the network.
                callback.onResponseCode(420, header);
                callback.onDataReceiveSize(0, mockCallbackJsonByte.length, ByteArray.wrap(mockCallbackJsonByte));
                callback.onFinish(new DefaultFinishEvent(420));
                Log.d(logTag,"The context is : " + ContextUtils.getApplicationContext());
                TLog.loge("disguiser","disguiser","mock  is success:"+mtopName);
                // Returns null instead of a Future, because the response was already delivered
                // synchronously through the callback.
                return null;
            }
        }
        return chain.proceed(request, callback);
    }

    /**
     * Draws an int from 0 to 99, so a ratio of 30 limits the request when the draw is 0 to 29,
     * about 30% of the time; 0 never limits, and 100 or more always does.
     */
    public boolean shouldLimitRequest(String mtop){
        Integer ratio = GlobalFlags.getFlowLimitConfig().get(mtop);
        int random = (int)(Math.random() * 100);
        return random < ratio;
    }
}
