/*
 * Forwards tracking calls from the page to the app's user tracker. Every parameter is copied into
 * a string map, and the event_id decides which tracker method gets it. Event 2001 updates page
 * properties and spm values, but only for a non-poplayer WebView that has a track adapter. Events
 * 2101, 1999/19999 and 2201 are tracked under a required "logkey". Errors are only logged, and the
 * callback reports success whatever happens.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "toUT",
        securityLevel = 1, runOnMainThread = false)
@AutoService(JsApiPlugin.class)
public class ToUT extends JsApiPlugin {
    /**
     * Passes the WebView URL through JsBridgeUtils.stripUrlParams before it is attached to events.
     */
    private String getCurrentPageUrl() {
        return JsBridgeUtils.stripUrlParams(mWebView.getUrl());
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (null != params) {
            try {
                String eventId = params.getString("event_id");
                if (!TextUtils.isEmpty(eventId)) {
                    try {
                        Map<String, String> properties = new HashMap<>();
                        // Every parameter, event_id included, is copied as a string, so the
                        // tracker receives the whole payload.
                        for (String key : params.keySet()) {
                            properties.put(key, params.getString(key));
                        }

                        // Copies the "_to_u_t" value under "_toUT", unless the page already sent
                        // "_toUT".
                        if(properties.containsKey("_to_u_t") && !properties.containsKey("_toUT")){
                            properties.put("_toUT", properties.get("_to_u_t"));
                        }



                        // A 2001 event from a poplayer, or from a WebView with no track adapter,
                        // matches none of the branches below and is dropped silently.
                        if ("2001".equals(eventId) && !mWebView.isPoplayer() && mWebView.getTrackAdapter() != null) {
                            // 如果不是popLayer，走一遍pageProperties
                            properties.put("_ish5", "1");
                            properties.put("isBridgeCall", "1");
                            // The spm-cnt value goes both to the WebView's track adapter and to
                            // the tracker's page record. spm-url only goes to the adapter.
                            String spmCnt = properties.get("spm-cnt");
                            if (!TextUtils.isEmpty(spmCnt)) {
                                mWebView.getTrackAdapter().setWebHostContent("spm-cnt", spmCnt);
                                UniApi.getUserTracker().updatePageSpmCnt(mContext, spmCnt);
                            }
                            String spmUrl = properties.get("spm-url");
                            if (!TextUtils.isEmpty(spmUrl)) {
                                mWebView.getTrackAdapter().setWebHostContent("spm-url", spmUrl);
                            }
                            if (properties.size() > 0) {
                                UniApi.getUserTracker().updatePageProperties(mContext, properties);
                            }
                        } else if ("2101".equals(eventId)) {
                            // Without a logkey, these events are not sent.
                            if (properties.containsKey("logkey")) {
                                String logkey = properties.get("logkey");
                                UniApi.getUserTracker().trackPageEvent(getCurrentPageUrl(), logkey, properties);
                            }
                        } else if ("1999".equals(eventId) || "19999".equals(eventId)) {
                            if (properties.containsKey("logkey")) {
                                String logkey = properties.get("logkey");
                                UniApi.getUserTracker().trackCommitEvent(logkey, getCurrentPageUrl(), properties);
                            }
                        } else if ("2201".equals(eventId)) {
                            if (properties.containsKey("logkey")) {
                                String logkey = properties.get("logkey");
                                UniApi.getUserTracker().trackExposureEvent(getCurrentPageUrl(), logkey, properties);
                            }
                        }
                    } catch (Exception e) {
                        // Logs the page URL and event id, so a failed event can be traced without
                        // sending it.
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("url", mWebView.getUrl());
                        parms.put("spmEvent", eventId);
                        JsBridgeLogger.e("spmUserTrack", JSON.toJSONString(parms), e);
                    }
                }
            } catch (Exception e) {
                JsBridgeLogger.e("spmUserTrack", e.getMessage(), e);
            }
        }
        // Success is reported even when tracking threw or the event was ignored.
        if (callback != null) {
            callback.success();
        }
        return true;
    }

}
