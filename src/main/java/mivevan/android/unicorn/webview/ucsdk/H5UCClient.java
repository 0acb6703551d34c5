/*
 * Connects a TripWebview to the UC WebView engine's client callbacks: it builds native embedded
 * views for page elements, answers camera permission prompts, and turns engine page events into
 * error and timing reports. Embedded views come from TripWVEVManager, keyed by the viewType and
 * bridgeId entries of the embed config, with a TripEmpty fallback so the engine always gets a view
 * back. Camera grants are remembered per origin in shared preferences as a small JSON record. Page
 * events read their adapters from whichever WebView the engine passes in, while debug timings and
 * error logging go through the TripWebview held since construction.
 */
package mivevan.android.unicorn.webview.ucsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.embed.TripBaseEmbedView;
import mivevan.android.unicorn.embed.TripEmpty;
import mivevan.android.unicorn.embed.TripWVEVManager;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.HashMap;
import java.util.Map;

import app.bridge.PrefixedBuilderFactory;
import app.bridge.TwoStringAppender;

public class H5UCClient extends UCClient {

    /**
     * The webview this client was built for; it supplies the dialog's Activity context, the logger
     * and the debug helper, even when an event arrives with a different WebView argument.
     */
    private TripWebview webView;

    public H5UCClient(TripWebview trip) {
        this.webView = trip;
    }

    @Override
    public IEmbedView getEmbedView(final EmbedViewConfig embedViewConfig, final IEmbedViewContainer iEmbedViewContainer) {
        String bridgeId = "";
        // mObjectParam carries the page-supplied parameters; viewType is required, and bridgeId is
        // optional and stays an empty string when absent.
        Map controllerMap = embedViewConfig.mObjectParam;
        if (controllerMap.containsKey("viewType")) {
            String viewType = (String) controllerMap.get("viewType");
            if (controllerMap.containsKey("bridgeId")) {
                bridgeId = (String) controllerMap.get("bridgeId");
            }
            // A null result means the manager could not build a view for this type, which falls
            // through to the empty placeholder below.
            TripBaseEmbedView embedView = TripWVEVManager.createEmbedView(bridgeId, viewType, webView, embedViewConfig);
            if (embedView != null) {
                // The same view is registered for parameter, state and visibility changes, so the
                // container reports all three straight to it.
                iEmbedViewContainer.setOnParamChangedListener(embedView);
                iEmbedViewContainer.setOnStateChangedListener(embedView);
                iEmbedViewContainer.setOnVisibilityChangedListener(embedView);
                return embedView;
            }
            UniApi.getLogger().e("EmbedView", "failed to create embedView");
        } else {
            UniApi.getLogger().e("EmbedView", "viewType should not be lost");
        }
        // Both failure paths end here, so the engine receives a placeholder view instead of null;
        // it is initialised with an empty bridge id, the type "empty" and no config.
        TripBaseEmbedView emptyView = new TripEmpty();
        emptyView.init("", "empty", webView, null);
        return emptyView;
    }

    @Override
    public void onGeneralPermissionsShowPrompt(Map<String, String> map, final ValueCallback<Map<String, String>> valueCallback) {
        // Only camera prompts are answered here; for any other type this method returns without
        // calling valueCallback.
        if ("camera".equals(map.get("type"))) {
            final Map<String, String> reply = new HashMap<>();
            reply.put("type", map.get("type"));
            reply.put("origin", map.get("origin"));
            // The reply echoes type and origin and fixes facing to "0"; allow is added later as
            // "yes" or "no".
            reply.put("facing", "0");
            final SharedPreferences preferences = FSharedPreferences.getPreferences("com.taobao.trip.ar");
            // Grants are keyed by the requesting origin; a missing entry, a record with allowable
            // false or an expired grant all lead to the dialog below.
            String storedGrant = preferences.getString(map.get("origin"), null);
            if (storedGrant != null) {
                JSONObject grant = JSON.parseObject(storedGrant);
                long saveTime = grant.getLong("saveTime").longValue();
                // a stored permission expires after 7 days
                boolean expired = System.currentTimeMillis() - saveTime > 604800000L;
                // A grant saved eight days ago gives a difference above 604800000 ms, so expired
                // is true and the user is asked again; a grant saved one day ago is answered at
                // once without a dialog.
                if (grant.getBoolean("allowable").booleanValue() && !expired) {
                    reply.put("allow", "yes");
                    valueCallback.onReceiveValue(reply);
                    return;
                }
            }
            // The webview's context is cast to Activity, so this client needs a webview created
            // with an Activity context. The dialog names the origin and offers an allow and a deny
            // button.
            new UIHelper((Activity) webView.getContext()).showRichDialogPlain("摄像头请求", TwoStringAppender.appendTwo(PrefixedBuilderFactory.newBuilder("是否允许 "), map.get("origin"), " 的应用使用您的摄像头"), "允许", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Allowing answers the engine first, then stores a fresh record with the
                    // current time, which restarts the seven-day window for this origin.
                    reply.put("allow", "yes");
                    valueCallback.onReceiveValue(reply);
                    SharedPreferences.Editor editor = preferences.edit();
                    JSONObject grant = new JSONObject();
                    grant.put("allowable", true);
                    grant.put("saveTime", Long.valueOf(System.currentTimeMillis()));
                    editor.putString(map.get("origin"), grant.toJSONString());
                    // commit writes synchronously on the click thread; the stored value has the
                    // form {"allowable":true,"saveTime":<millis>}.
                    editor.commit();
                }
            }, "拒绝", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A denial is not stored, so the same origin is prompted again on its next
                    // request.
                    reply.put("allow", "no");
                    valueCallback.onReceiveValue(reply);
                }
            }, false);
        }
    }

    @Override
    public void onWebViewEvent(WebView webView, int type, Object extra) {
        IErrorAdapter adapter = null;
        ITrackAdapter trackAdapter = null;
        long currentTimeMillis;
        Map map;
        // Adapters come from the event's own WebView, so a WebView that is not a TripWebview
        // leaves both null and the reporting steps below are skipped.
        if (webView instanceof TripWebview) {
            adapter = ((TripWebview) webView).getErrorAdapter();
            trackAdapter = ((TripWebview) webView).getTrackAdapter();
        }
        // Types 9 and 16 are both reported as an empty page for the current URL, except when the
        // WebView is a TripWebview flagged as a poplayer.
        if (type == 9 || type == 16) {
            // Any throwable is caught and logged so the event still reaches super at the end.
            try {
                if (!(webView instanceof TripWebview) || !((TripWebview) webView).isPoplayer()) {
                    String url = webView.getUrl();
                    if (adapter != null) {
                        adapter.onError(url, "empty_page", "");
                    }
                }
            } catch (Throwable th) {
                this.webView.getLogger().error("onWebViewEvent", th.getMessage(), th);
            }
        } else if (type == 4) {
            currentTimeMillis = System.currentTimeMillis();
            if (extra instanceof Map) {
                map = (Map) extra;
                if (map.containsKey("ts")) {
                    // A ts entry in the extra map overrides the local clock reading; its
                    // toString() is parsed as a long, so both a Long and a numeric String are
                    // accepted.
                    currentTimeMillis = Long.parseLong(map.get("ts").toString());
                }
            }
            if (trackAdapter != null) {
                trackAdapter.onPageReceivedStatusStart(currentTimeMillis);
            }
            if (this.webView.getDebugHelper() != null) {
                this.webView.getDebugHelper().startLoadTime = currentTimeMillis;
            }
        } else if (type == 5) {
            currentTimeMillis = System.currentTimeMillis();
            if (extra instanceof Map) {
                map = (Map) extra;
                if (map.containsKey("ts")) {
                    currentTimeMillis = Long.parseLong(map.get("ts").toString());
                }
            }
            if (trackAdapter != null) {
                trackAdapter.onPageReceivedT0(currentTimeMillis);
            }
            if (this.webView.getDebugHelper() != null) {
                this.webView.getDebugHelper().pageTime = currentTimeMillis;
            }
        } else if (type == 6) {
            currentTimeMillis = System.currentTimeMillis();
            if (extra instanceof Map) {
                map = (Map) extra;
                if (map.containsKey("ts")) {
                    currentTimeMillis = Long.parseLong(map.get("ts").toString());
                }
            }
            if (trackAdapter != null) {
                trackAdapter.onPageReceivedT1(currentTimeMillis);
            }
            if (this.webView.getDebugHelper() != null) {
                this.webView.getDebugHelper().t1Time = currentTimeMillis;
            }
        } else if (type == 14) {
            currentTimeMillis = System.currentTimeMillis();
            if (extra instanceof Map) {
                map = (Map) extra;
                if (map.containsKey("ts")) {
                    currentTimeMillis = Long.parseLong(map.get("ts").toString());
                }
            }
            if (trackAdapter != null) {
                trackAdapter.onPageReceivedT2(currentTimeMillis);
            }
            if (this.webView.getDebugHelper() != null) {
                this.webView.getDebugHelper().t2Time = currentTimeMillis;
            }
        }
        // Every type, handled above or not, is passed on to UCClient afterwards.
        super.onWebViewEvent(webView, type, extra);
    }
}
