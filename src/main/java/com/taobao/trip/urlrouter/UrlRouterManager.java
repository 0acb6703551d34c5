/*
 * Intercepts each navigation request before the Nav library dispatches it and rewrites the
 * outgoing Intent in place. It turns http(s) and page: URIs into the zenvelix scheme, folds the
 * home tabs into home_main, and sorts web-container URLs into webview, weex, mini app, wml or chat
 * targets. It also carries tracking data (fpt, spm, ut-map, page_url) over from the calling page.
 * execute() must run first: it stores the Application used for manifest lookups, registers the
 * login receiver and registers the hook. A target that needs login has its Intent parked in
 * pendingIntents and replayed by the receiver after a login-success broadcast, and registered
 * preprocessors get a copy of the final Intent just before hook() returns true.
 */
package com.taobao.trip.urlrouter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.triver.Triver;
import com.taobao.android.nav.Nav;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.login.LoginManager;
import com.ut.mini.UTAnalytics;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered with Nav as a prior hooker in execute(). hook() returns false on the paths where it
 * has started login, the home page or a mini app itself, or where UrlRouterUtils says to
 * intercept. Otherwise it returns true, and the navigation continues with the rewritten Intent.
 */
public class UrlRouterManager extends AppLaunchedCallback implements Nav.NavHooker {
    static final String TAG = "UrlRouterManager";

    /**
     * Static, so it is shared by every instance. The copy-on-write list lets registration happen
     * while hook() is iterating, because each loop walks a snapshot of the list.
     */
    private static final List<TripNavPreprocessor> preprocessors = new CopyOnWriteArrayList<>();

    /**
     * Set only by execute() and null before it runs. isNeedLogin, isSkipUserTrack, putPageUrl and
     * the debug checks in hook() read it.
     */
    private Application application;

    /**
     * Intents waiting for a login, keyed by the request code that hook() passes to
     * LoginManager.login. An entry is removed when it is replayed after a login success, or when
     * any other registered login action arrives.
     */
    private Map<Integer, Intent> pendingIntents = new HashMap<>();

    /**
     * Only the success and cancel actions registered in execute() are delivered here.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == null) {
                return;
            }
            // The key comes from the static LoginUtils.requestCode, not from the broadcast. It has
            // to equal the code hook() passed to login() for the parked Intent to be found.
            int requestCode = LoginUtils.requestCode;
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                // A success broadcast while hasLogin() is still false leaves the parked Intent in
                // place rather than dropping it.
                if (!LoginManager.getInstance().hasLogin()) {
                    return;
                }
                Intent pendingIntent = pendingIntents.get(requestCode);
                if (pendingIntent != null) {
                    // Only the data URI and extras of the parked Intent are replayed.
                    // skipPriorHooker keeps the replay from passing through hook() again, so the
                    // login check is not repeated.
                    Nav.from(context).skipPriorHooker().withExtras(pendingIntent.getExtras()).toUri(pendingIntent.getData());
                    pendingIntents.remove(requestCode);
                }
            } else {
                // Any non-success action, such as a cancel, discards the parked Intent, which
                // abandons that navigation.
                pendingIntents.remove(requestCode);
            }
        }


    };

    /**
     * Used as both a query parameter name and an extra key, and as the prefix of the "spm-pre" and
     * "spm-url" keys in ut-map.
     */
    static final String SPM = "spm";

    /**
     * Runs only when the config switch is on or the build is debuggable. For zenvelix URIs, it
     * appends a "params" JSON of extras that are not already in the query and whose string form is
     * under 30 characters. page_url is set only when the result is under 512 characters.
     */
    private void putPageUrl(Uri uriFrom, Intent intent) {
        try {
            if (!TripConfigCenter.getInstance().getBoolean("wctrl_alitrip_android_1", "page_url_switch", false) &&
                    !Utils.isDebugable(application)) {
                return;
            }
            if ("zenvelix".equals(uriFrom.getScheme())) {
                Set<String> names = uriFrom.getQueryParameterNames();
                Uri.Builder builder = uriFrom.buildUpon();
                // These keys are extras set by this router or by appendSpmParams, so they are
                // never copied into params.
                List<String> filterKeys = Arrays.asList("ut-map", "ActivityName", "startActivityForResult", "_fli_nav_time");
                JSONObject jsonObject = new JSONObject();
                Bundle nextPageParams = intent.getExtras();
                if (nextPageParams == null) {
                    nextPageParams = new Bundle();
                }
                for (String key : nextPageParams.keySet()) {
                    if (!names.contains(key) && !filterKeys.contains(key)) {
                        Object value = nextPageParams.get(key);
                        if (value != null && value.toString().length() < 30) {
                            jsonObject.put(key, value);
                        }
                    }
                }
                // Always appended for zenvelix URIs, even as "{}" when no extra qualifies.
                builder.appendQueryParameter("params", jsonObject.toJSONString());
                uriFrom = builder.build();
            }
            String url = uriFrom.toString();
            if (url.length() < 512) {
                // The "page:" form is the scheme hook() turns back into "zenvelix:".
                intent.putExtra("page_url", url.replace("zenvelix:", "page:"));
            }
        } catch (Throwable e) {
            TLog.e(TAG, e);
        }
    }

    /**
     * Runs each preprocessor in list order and logs its wall time in milliseconds and its thread
     * CPU time in nanoseconds. A preprocessor that throws is logged, and the loop goes on to the
     * next one.
     */
    private void runPreprocessors(Context context, Intent intent) {
        // The cast holds because the static field is always built as a CopyOnWriteArrayList.
        CopyOnWriteArrayList<TripNavPreprocessor> p = (CopyOnWriteArrayList<TripNavPreprocessor>) preprocessors;
        if (!p.isEmpty()) {
            for (TripNavPreprocessor preprocessor : p) {
                try {
                    long realtime = System.currentTimeMillis();
                    long cpuTime = Debug.threadCpuTimeNanos();
                    preprocessor.preprocess(context, intent);
                    realtime = System.currentTimeMillis() - realtime;
                    cpuTime = Debug.threadCpuTimeNanos() - cpuTime;
                    TLog.d(TAG, String.format("beforeNavPreprocessor: %s, realTime: %d, cpuTime: %d", preprocessor.getClass().getSimpleName(), realtime, cpuTime));
                } catch (Throwable e) {
                    TLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Reads a config JSON of the form {"urlList":[...]} and stops at the first entry that is a
     * substring of uri. The url extra gets _fli_navbar_transparent=true only if that parameter is
     * not already present. Missing config, bad JSON or an empty list leaves the Intent unchanged.
     */
    private void applyTransparentTitleBar(Uri uri, Intent intent) {
        try {
            String configJson = TripConfigCenter.getInstance().getString("wctrl_alitrip_android_1",
                    "h5_transparenttitlebar_url", "");
            if (TextUtils.isEmpty(configJson)) {
                return;
            }
            JSONObject jo = JSON.parseObject(configJson);
            if (jo == null) {
                return;
            }
            JSONArray arrays = jo.getJSONArray("urlList");
            if (arrays == null || arrays.size() <= 0) {
                return;
            }
            for (int i = 0; i < arrays.size(); i++) {
                String urlRank = arrays.getString(i);
                // Example: entry "/trip/order" matches a URI ending "/trip/order?id=1", and the
                // url extra becomes that URI plus "&_fli_navbar_transparent=true".
                if (uri.toString().contains(urlRank)) {
                    if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                        intent.putExtra("url", uri.buildUpon().appendQueryParameter("_fli_navbar_transparent", "true").toString());
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            TLog.w(TAG, e);
        }

    }


    /**
     * Implementations get a copy of the routed Intent, and only when hook() reaches its end
     * without returning early.
     */
    public static interface TripNavPreprocessor {
        void preprocess(Context context, Intent intent);
    }


    /**
     * Counts navigations whose web host is one of the two listed hosts, through an AppMonitor
     * counter. Debuggable builds and any environment other than RELEASE return before the check.
     */
    private void checkWapaUrl(Context context, Intent intent) {
        try {
            IEnvironment env = EnvironmentManager.getInstance().getEnvironment();
            if (Utils.isDebugable(context) || env.getEnvironmentName() != EnvironmentManager.EnvConstant.RELEASE) {
                return;
            }
            String host = null;
            String url = null;
            Uri uri = intent.getData();
            // For http(s) data the host comes from the data itself; for page/zenvelix webview
            // hosts it comes from the url extra. Any other URI leaves host null, which matches
            // neither listed host.
            if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
                host = uri.getHost();
                url = uri.toString();
            } else if (Utils.multiEquals(uri.getScheme(), "page", "zenvelix")
                    && Utils.multiEquals(uri.getHost(), "webview", "act_webview")) {
                url = intent.getStringExtra("url");
                Uri h5Uri = Uri.parse(url);
                host = h5Uri.getHost();
            }
            if (Utils.multiEquals(host, "h5.wapa.taobao.com", "h5.waptest.taobao.com")) {
                AppMonitor.Counter.commit("error_code", "wap_url", url, 1.0);
            }
        } catch (Throwable e) {
            TLog.e("checkWapaUrl", e);
        }
    }

    /**
     * 将来源 Uri 上的 fpt 参数合并到要跳转的 Intent 中（WebView 页面写入 url 参数，否则写入 data）。
     *
     * @param fptUriFrom Uri 获取来源
     * @param intent     要跳转的Intent
     */
    private void mergeFptParam(Context context, Uri fptUriFrom, Intent intent) {
        if (fptUriFrom == null || intent == null) {
            return;
        }
        // Nothing happens unless the source URI carries a non-empty fpt.
        final String fpt = fptUriFrom.getQueryParameter("fpt");
        if (TextUtils.isEmpty(fpt)) {
            return;
        }
        try {
            boolean isWebView = false;
            Uri uri = intent.getData();
            // For webview targets fpt is read from and written back to the url extra, not to the
            // data. If that extra is absent, the data URI is used in its place.
            if ("zenvelix".equals(uri.getScheme()) && Utils.multiEquals(uri.getHost(), "webview", "act_webview")) {
                isWebView = true;
                String url = intent.getStringExtra("url");
                if (url != null) {
                    uri = Uri.parse(url);
                }
            }
            String fptInUri = uri.getQueryParameter("fpt");
            String newFpt = fpt;
            // When the target already has an fpt, TripUserTrack merges the two values; otherwise
            // the source value is used as it stands.
            if (!TextUtils.isEmpty(fptInUri)) {
                newFpt = TripUserTrack.getInstance().mergeFpt(context, fpt, fptInUri);
            }
            if (!TextUtils.isEmpty(newFpt)) {
                // The old fpt is removed before the new one is appended, so the result carries
                // exactly one fpt. Example: source fpt=a and a target without fpt gives the target
                // fpt=a.
                uri = Utils.removeUriQueryParameter(uri, "fpt").buildUpon()
                        .appendQueryParameter("fpt", newFpt).build();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fpt", newFpt);
                // The same value is also pushed to the UT tracker as a property of the next page.
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
            }
            if (isWebView) {
                intent.putExtra("url", uri.toString());
            } else {
                intent.setData(uri);
            }
        } catch (Throwable e) {
            TLog.e(TAG, e);
        }

    }


    /**
     * Builds the ut-map extra: _pre is the source URI with zenvelix: shown as page:, spm-pre is
     * the source spm, spm-url is the target spm and url is the final target. It also writes any
     * missing spm into the target.
     */
    private void appendSpmParams(Uri uriFrom, Intent intent) {
        if (uriFrom == null || intent == null) {
            return;
        }
        final HashMap<String, String> spmMap = new HashMap<String, String>();
        spmMap.put("_pre", uriFrom.toString().replace("zenvelix:", "page:"));
        try {
            String spmUrlPre = uriFrom.getQueryParameter(SPM);
            if (!TextUtils.isEmpty(spmUrlPre)) {
                spmMap.put(SPM + "-pre", spmUrlPre);
            }
        } catch (Exception e) {
            TLog.e(TAG, e);
        }
        try {
            boolean isWebView = false;
            Uri uri = intent.getData();
            if ("zenvelix".equals(uri.getScheme()) && Utils.multiEquals(uri.getHost(), "webview", "act_webview")) {
                isWebView = true;
                String url = intent.getStringExtra("url");
                if (url != null) {
                    uri = Uri.parse(url);
                }
            }

            String spmUrl = uri.getQueryParameter(SPM);
            if (!TextUtils.isEmpty(spmUrl)) {
                spmMap.put(SPM + "-url", spmUrl);
            } else {
                spmUrl = intent.getStringExtra(SPM);
                if (TextUtils.isEmpty(spmUrl)) {
                    spmUrl = TripUserTrack.getInstance().getCachedClickedSpm();
                }
                if (!TextUtils.isEmpty(spmUrl)) {
                    spmMap.put(SPM + "-url", spmUrl);
                    uri = uri.buildUpon().appendQueryParameter(SPM, spmUrl).build();
                    if (isWebView) {
                        intent.putExtra("url", uri.toString());
                    } else {
                        intent.setData(uri);
                    }
                } else {
                    TLog.w(TAG, "no_spm: " + uri);
                }
            }
            // Recorded after the possible spm append, so url reflects the URI the next page will
            // actually receive.
            spmMap.put("url", uri.toString().replace("zenvelix:", "page:"));
            // Called with the target URI, or its inner web URL, not with the source URI.
            putPageUrl(uri, intent);
        } catch (Throwable e) {
            TLog.e(TAG, e);
        }
        // Put even if the block above threw, in which case the map holds at least _pre. hook()
        // reads this map back when the next page is opened with _fli_track_skip.
        intent.putExtra("ut-map", spmMap);
        TLog.d(TAG, "processSpmTrack:" + JSON.toJSONString(spmMap));
    }


    private void trackSpmFromContext(Context context, Intent intent) {
        try {
            Uri uriFrom = null;
            // The source URI is taken from TrackUrlParams first, then from the activity's inner
            // url for container hosts, then from its zenvelix/http(s) data.
            if (context instanceof TrackUrlParams && !TextUtils.isEmpty(((TrackUrlParams) context).getCurrentUrl())) {
                uriFrom = Uri.parse(((TrackUrlParams) context).getCurrentUrl());
            } else if (context instanceof Activity) {
                Intent fromIntent = ((Activity) context).getIntent();
                Uri uri = fromIntent.getData();
                if (uri != null) {
                    // Container hosts carry their real page in the url extra, so that URL stands
                    // in for the source.
                    if (Utils.multiEquals(uri.getAuthority(), "webview", "act_webview", "weex_view")) {
                        String url = fromIntent.getStringExtra("url");
                        uriFrom = Uri.parse(url);
                    } else if (Utils.multiEquals(uri.getScheme(), "zenvelix", "http", "https")) {
                        if (uri.getHost() != null && uri.getHost().startsWith("flutter_")) {
                            //flutter相关的处理
                            String flutterPageName = fromIntent.getStringExtra("flutterPageName");
                            // Flutter pages are opened as flutter_view with the real host saved in
                            // flutterPageName by hook(). Restoring that name gives the real page
                            // as the source.
                            uriFrom = uri.buildUpon().authority(flutterPageName).build();
                        } else {
                            uriFrom = uri;
                        }
                    }
                }
            }
            // fpt is merged before spm, because appendSpmParams reads the Intent data back and
            // records it as url in ut-map, so the merged fpt is included there.
            if (uriFrom != null) {
                mergeFptParam(context, uriFrom, intent);
                appendSpmParams(uriFrom, intent);
            } else {
                TLog.e(TAG, "processSpmTrack, uriFrom==null");
            }
        } catch (Throwable e) {
            TLog.e(TAG, e);
        }

    }


    /**
     * The list does not block duplicates, so adding the same instance twice makes it run twice per
     * navigation.
     */
    public static void registerPreprocessor(TripNavPreprocessor preprocessor) {
        preprocessors.add(preprocessor);
    }

    /**
     * Removes one occurrence, if present.
     */
    public static void unregisterPreprocessor(TripNavPreprocessor preprocessor) {
        preprocessors.remove(preprocessor);
    }

    @Override
    public void execute(Context context) {
        TLog.d(TAG, "init()");
        // A non-Application context falls back to StaticContext.application().
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            this.application = StaticContext.application();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            filter.addAction(LoginAction.NOTIFY_LOGIN_CANCEL.name());
            // A failed registration is only logged. The hook is still registered, but parked login
            // Intents are then never replayed.
            application.registerReceiver(loginReceiver, filter);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
        // Registers this instance as a prior hooker with priority 3, so hook() runs for later
        // navigations.
        Nav.registerPriorHooker(this, 3);
    }

    @Override
    public boolean hook(Context context, Intent intent) {
        // Start time for the duration logged just before the final return.
        long start = System.currentTimeMillis();

        boolean goHome = false;
        boolean needLogin = false;
        try {
            // Debuggable builds show a long toast when the navigation context is the Application
            // rather than an Activity.
            if (context instanceof Application && Utils.isDebugable(application)) {
                Toast.makeText(context, "Nav\u8df3\u8f6c\u65f6\uff0ccontext\u8bf7\u4f7f\u7528Actitivy\u7c7b\u578b\uff01", Toast.LENGTH_LONG).show();
            }
            Uri brokenUri = intent.getData();
            TLog.d(TAG, "intent.getData(): " + brokenUri);
            // When UrlRouterUtils decides to intercept, hook() returns false at once, before any
            // rewriting or tracking.
            if (brokenUri != null && UrlRouterUtils.shouldIntercept(intent)) {
                return false;
            }

            checkWapaUrl(context, intent);
            // Navigation timestamp. putPageUrl leaves it out of params.
            intent.putExtra("_fli_nav_time", System.currentTimeMillis());
            if (brokenUri != null && brokenUri.getScheme() != null) {
                // An http(s) URI is wrapped as act_webview with the URL in the url extra.
                // brokenUri still holds the http URI, so the page and zenvelix checks below do not
                // fire for it.
                if (Utils.multiEquals(brokenUri.getScheme(), "http", "https")) {
                    intent.putExtra("url", brokenUri.toString());
                    intent.setData(Uri.parse("zenvelix://act_webview"));
                }
                if (brokenUri.getScheme().equals("page")) {
                    brokenUri = brokenUri.buildUpon().scheme("zenvelix").build();
                    intent.setData(brokenUri);

                    String paramString = brokenUri.getQueryParameter("params");
                    if (!TextUtils.isEmpty(paramString)) {
                        // A params value still starting with the encoded brace "%7B" and ending
                        // with "%7D" is decoded once more before parsing.
                        if (paramString.startsWith("%7B") && paramString.endsWith("%7D")) {
                            paramString = URLDecoder.decode(paramString, "UTF-8");
                        }
                        JSONObject jsonObject = JSON.parseObject(paramString);
                        intent.putExtras(Utils.convertArguments(jsonObject));
                    }
                }
                if (TextUtils.equals("zenvelix", brokenUri.getScheme())) {
                    switch (brokenUri.getHost()) {
                        case "home":
                        case "guidebook_home":
                        case "home_main":
                        case "launcher_main":
                        case "usercenter_home":
                        case "journey_home":
                        case "destination_tab_home":
                        case "discovery_home":
                            // 首页各 tab 统一跳转到 home_main
                            needLogin = isNeedLogin(intent);
                            intent.putExtra("tab_page", brokenUri.getHost());
                            intent.setData(brokenUri.buildUpon().authority("home_main").build());
                            goHome = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable ex) {
            TLog.e(TAG, ex);
        }

        // Tracking only applies to Activity contexts whose Intent is non-null; other contexts get
        // no fpt, spm or ut-map.
        try {
            if (context instanceof Activity && ((Activity) context).getIntent() != null) {
                Uri fi = ((Activity) context).getIntent().getData();
                // A calling page opened with _fli_track_skip is not tracked itself. Its own ut-map
                // _pre, the page before it, is used as the source instead.
                if (fi != null && fi.getBooleanQueryParameter("_fli_track_skip", false)) {
                    HashMap<String, String> map = (HashMap<String, String>) ((Activity) context).getIntent().getSerializableExtra("ut-map");
                    if (map != null) {
                        String pre = map.get("_pre");
                        // The inherited ut-map is removed before appendSpmParams writes a fresh
                        // one.
                        intent.removeExtra("ut-map");
                        Uri fromUri = Uri.parse(pre);
                        mergeFptParam(context, fromUri, intent);
                        appendSpmParams(fromUri, intent);
                    }
                } else {
                    trackSpmFromContext(context, intent);
                }
            }
        } catch (Throwable e) {
            TLog.e(TAG, e);
        }
        if (!needLogin) {
            needLogin = isNeedLogin(intent);
        }
        boolean needFinishContext = false;
        Uri data = null;
        try {
            data = intent.getData();
            if (data != null) {
                String host = data.getHost();
                String bundleUrl = intent.getStringExtra("url");
                // A protocol-relative URL gets https: only in this local copy. The url extra keeps
                // its original form unless the downgrade below replaces it.
                if (bundleUrl != null && bundleUrl.startsWith("//")) {
                    bundleUrl = "https:" + bundleUrl;
                }
                TLog.d(TAG, "url: " + bundleUrl);
                // A native zenvelix page that has a downgrade URL configured is rerouted to
                // act_webview with that URL, and the downgrade is counted. host and bundleUrl are
                // updated so the container branch below handles it.
                if (Utils.multiEquals(data.getScheme(), "zenvelix")
                        && !Utils.multiEquals(host, "webview", "act_webview", "weex_view")) {
                    String url = UrlFlagUtils.getDowngradeUrl(host);
                    if (url != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("pageName", host);
                        obj.put("urlString", url);
                        AppMonitor.Counter.commit("error_code", "Page_Downgrading", obj.toJSONString(), 1);
                        intent.setData(Uri.parse("zenvelix://act_webview"));
                        intent.putExtra("url", url);
                        bundleUrl = url;
                        host = "act_webview";
                    }
                }
                if (Utils.multiEquals(data.getScheme(), "zenvelix")) {
                    if (Utils.multiEquals(host, "webview", "act_webview", "weex_view")) {
                        if (bundleUrl != null) {
                            Uri uri = Uri.parse(bundleUrl);
                            boolean exitCurPage = false;
                            try {
                                exitCurPage = UrlFlagUtils.getBooleanQueryParam(uri, "_fli_popBeforeOpen",
                                        false);
                            } catch (Exception e) {
                                TLog.e("weex", e);
                            }
                            if (exitCurPage) {
                                // With _fli_popBeforeOpen the calling Activity is finished near
                                // the end of hook(), after all rewriting.
                                needFinishContext = (context instanceof Activity);
                            }

                            // tryUnify returning true means the URL was already handled, so type
                            // classification is skipped.
                            if (!UrlUnifyUtils.tryUnify(context, uri, intent)) {
                                // The query is cleared, so URLs that differ only in their
                                // parameters give the same ActivityName.
                                Uri.Builder cleanBulider = uri.buildUpon().clearQuery();
                                Uri cleanUri = cleanBulider.build();
                                String fullClassName = cleanUri.toString();
                                PageType pageType = UrlFlagUtils.getPageType(uri);
                                switch (pageType) {
                                    case WebView:
                                        applyTransparentTitleBar(uri, intent);
                                        intent.putExtra("ActivityName", "h5$" + fullClassName);
                                        boolean transparent = false;
                                        try {
                                            transparent = UrlFlagUtils.getBooleanQueryParam(uri, "_fli_background_transparent",
                                                    false);
                                        } catch (Exception e) {
                                            TLog.e("weex", e);
                                        }

                                        if (transparent) {
                                            // Transparent pages keep their data and only switch
                                            // authority to transparent_webview.
                                            intent.setData(intent.getData().buildUpon().authority("transparent_webview").build());
                                        }
                                        break;
                                    case Weex:
                                        // Built from the original data, so only the authority
                                        // changes and the data's query is kept.
                                        Uri.Builder builder = data.buildUpon();
                                        boolean isTransparent = false;
                                        try {
                                            isTransparent = UrlFlagUtils.getBooleanQueryParam(uri, "_fli_background_transparent",
                                                    false);
                                        } catch (Exception e) {
                                            TLog.e("weex", e);
                                        }

                                        if (isTransparent) {
                                            builder = builder.authority("weex_transparent");
                                            intent.setData(builder.build());
                                        } else {
                                            builder = builder.authority("weex_view");
                                            intent.setData(builder.build());
                                        }

                                        intent.putExtra("ActivityName", "weex$" + fullClassName);
                                        break;
                                    case MiniApp:
                                        // A mini app opened by Triver ends the hook with false.
                                        // Login, home, finish, track-skip and preprocessors are
                                        // all skipped. If Triver fails, the Intent falls through
                                        // unchanged.
                                        boolean ok = Triver.openApp(context, uri, new Bundle());
                                        if (ok) {
                                            return false;
                                        }
                                        break;
                                    case Wml:
                                        String pageUrl = String.format("zenvelix://%s", "wml_router");
                                        if (!TextUtils.isEmpty(data.getQuery())) {
                                            pageUrl += "?" + data.getQuery();
                                        }
                                        intent.setData(Uri.parse(pageUrl));
                                        String appCode = uri.getQueryParameter("_wml_code");
                                        // orgUrl and appCode are set only when _wml_code is
                                        // present. Debuggable builds with _wml_debug=true get
                                        // orgUrl alone.
                                        if (!TextUtils.isEmpty(appCode)) {
                                            intent.putExtra("orgUrl", bundleUrl);
                                            intent.putExtra("appCode", appCode);
                                        } else {
                                            if (Utils.isDebugable(application) && "true".equals(uri.getQueryParameter("_wml_debug"))) {
                                                intent.putExtra("orgUrl", bundleUrl);
                                            }
                                        }
                                        break;
                                    case WangXin:
                                        String toUser = uri.getQueryParameter("to_user");
                                        if (!TextUtils.isEmpty(toUser)) {
                                            // to_user is Base64, and its bytes are read as GBK
                                            // text to form the seller name.
                                            byte[] to_user = Base64.decode(toUser, Base64.DEFAULT);
                                            String sellerId = new String(to_user, Charset.forName("gbk"));
                                            intent.putExtra("sellName", sellerId);
                                        }
                                        intent.setData(Uri.parse("zenvelix://wangxinchat"));
                                        break;
                                    case Unknow:
                                        TLog.d(TAG, "unknow url: " + bundleUrl);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                // Checked against the data taken before rewriting. The page is routed to
                // flutter_view, and the original host goes in flutterPageName, which
                // trackSpmFromContext reads back.
                if (data.getHost() != null && data.getHost().startsWith("flutter_")) {
                    //flutter相关的处理
                    intent.setData(intent.getData().buildUpon().authority("flutter_view").build());
                    intent.putExtra("flutterPageName", data.getHost());
                }
            }
            // Marks the target so that, when it in turn navigates, hook() takes the tracking
            // source from its ut-map _pre.
            if (isSkipUserTrack(intent)) {
                intent.setData(intent.getData().buildUpon().appendQueryParameter("_fli_track_skip", "true").build());
            }

            if (needLogin) {
                LoginManager accountManager = LoginManager.getInstance();
                // A random code in [0, Integer.MAX_VALUE). The Intent is parked under it before
                // login starts, and false cancels this navigation until the receiver replays it.
                int requestCode = (int) (Math.random() * Integer.MAX_VALUE);
                pendingIntents.put(requestCode, intent);
                accountManager.login(true, null, requestCode);
                return false;
            }

            if (goHome) {
                Nav.from(context)
                        .skipHooker()
                        .skipPriorHooker()
                        .withExtras(intent.getExtras())
                        .toUri("zenvelix://home_main");
                return false;
            }

            // Finishing with overridePendingTransition(0, 0) removes the exit animation of the
            // page being replaced.
            if (needFinishContext) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, 0);
            }
            // Preprocessors get a copy, so fields they set on it do not reach the Intent being
            // routed.
            runPreprocessors(context, new Intent(intent));
        } catch (Throwable ex) {
            TLog.e(TAG, ex);
        }
        Log.d(TAG, "hook useTime: " + (System.currentTimeMillis() - start));
        // Returns true even when a try block above threw, so navigation continues with whatever
        // rewriting was done.
        return true;
    }

    /**
     * Returns true only for a user who is not logged in when a source asks for login. Sources are
     * checked in order: the target activity's meta-data params JSON, the needLogin extra, then a
     * needLogin query on the url extra. Only "true" and "1" count. Example: params that decode to
     * {"needLogin":"1"} give true. Any exception gives false.
     */
    public boolean isNeedLogin(Intent intent) {
        try {
            if (!LoginManager.getInstance().hasLogin()) {
                String paramsValue = "";
                boolean needLogin = false;
                ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(application, intent, PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    paramsValue = activityInfo.metaData.getString("params");
                    if (!TextUtils.isEmpty(paramsValue)) {
                        try {
                            // If decoding fails, it is logged and the raw value is parsed.
                            paramsValue = URLDecoder.decode(paramsValue);
                        } catch (Exception e) {
                            TLog.e(TAG, paramsValue, e);
                        }

                        JSONObject jsonObject = JSON.parseObject(paramsValue);
                        if (jsonObject != null && jsonObject.containsKey("needLogin") && Utils.multiEquals(jsonObject.get("needLogin").toString(), "true", "1")) {
                            needLogin = true;
                        }
                    }
                }

                // Extras are consulted only when meta-data did not decide. An Intent with no
                // extras also skips the url check.
                if (!needLogin && intent.getExtras() != null) {
                    Object needLoginExtra = intent.getExtras().get("needLogin");
                    if (needLoginExtra != null && Utils.multiEquals(needLoginExtra.toString(), "true", "1")) {
                        needLogin = true;
                    }
                    if (!needLogin && intent.hasExtra("url")) {//判断url上是否带有参数
                        try {
                            Uri uri = Uri.parse(intent.getStringExtra("url"));
                            String value = uri.getQueryParameter("needLogin");
                            if (value != null && Utils.multiEquals(value, "true", "1")) {
                                needLogin = true;
                            }
                        } catch (Exception e) {
                            TLog.e(TAG, e);
                        }
                    }
                }
                if (needLogin) {
                    return true;
                }
            }
        } catch (Throwable ex) {
            TLog.e(TAG, "hook_catch_login", ex);
        }
        return false;
    }

    /**
     * Returns true when the activity that will show the page declares _fli_track_skip as "true" or
     * "1" in its meta-data params JSON. For container hosts the inner URL is resolved as the
     * target instead, restricted to this app's package.
     */
    public boolean isSkipUserTrack(Intent intent) {
        try {
            Intent targetIntent = new Intent(intent);
            Uri uri = intent.getData();
            if (uri != null && "zenvelix".equals(uri.getScheme())
                    && Utils.multiEquals(uri.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
                String url = intent.getStringExtra("url");
                Uri webviewUri = Uri.parse(url);
                boolean isWeex = UrlFlagUtils.isFliWeex(webviewUri);
                boolean isWeb = UrlFlagUtils.isFliWebView(webviewUri);
                boolean isUnify = true;
                try {
                    isUnify = UrlFlagUtils.getBooleanQueryParam(webviewUri, "_fli_unify",
                            true);
                } catch (Exception e) {
                    TLog.e("weex", e);
                }

                // Only inner URLs that unify, by default, and are not flagged as weex or webview
                // are resolved as activities. Any other container URL returns false at once.
                if (isUnify && !isWeex && !isWeb) {
                    targetIntent.setData(webviewUri);
                    targetIntent.setPackage(StaticContext.application().getPackageName());
                } else {
                    return false;
                }
            }
            String paramsValue = "";
            boolean skipTrack = false;
            // Resolved on a copy, so the data and package set above never reach the real Intent.
            ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(application, targetIntent, PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                paramsValue = activityInfo.metaData.getString("params");
                if (!TextUtils.isEmpty(paramsValue)) {
                    try {
                        paramsValue = URLDecoder.decode(paramsValue);
                    } catch (Exception e) {
                        TLog.e(TAG, paramsValue, e);
                    }

                    JSONObject jsonObject = JSON.parseObject(paramsValue);
                    if (jsonObject != null && jsonObject.containsKey("_fli_track_skip") && Utils.multiEquals(jsonObject.get("_fli_track_skip").toString(), "true", "1")) {
                        skipTrack = true;
                    }
                }
            }
            return skipTrack;
        } catch (Throwable ex) {
            TLog.e(TAG, ex);
        }
        return false;
    }
}
