/*
 * Fills page-tracking data into an outgoing navigation intent, treating the current Activity as
 * the source page. A source URL is chosen first. processFptTrack, processSpmTrack and
 * processUbsTrack then run in that order, writing fpt, spm and ubs values into the intent's
 * "ut-map" extra, and for spm and fpt into the target URL as well. Afterwards the target
 * activity's meta-data params are checked for _fli_track_skip. When it is set, the flag is
 * appended to the intent's data URL, so that page in turn is treated as a skipped source when it
 * navigates onward.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.RouterUtils;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

/**
 * 处理页面埋点
 */
@RouterConfig(sort = 14000)
@AutoService(RouterIntentFilter.class)
public class SpmTrack implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, final Intent intent, RouterChain chain) {

        // 获取当前页面的spm
        if (context instanceof Activity) {
            if (((Activity) context).getIntent() != null) {
                // A source page that itself carries _fli_track_skip is not recorded as the
                // referrer. Its own ut-map still holds the _pre of the page before it, and that
                // URL becomes the source instead.
                Uri uri = ((Activity) context).getIntent().getData();
                //优先处理携带_fli_track_skip参数的页面
                if (uri != null && uri.getBooleanQueryParameter("_fli_track_skip", false)) {
                    // The ut-map extra may be a map or a JSON string. A string is parsed and
                    // written back onto the source activity's intent so that later reads find a
                    // map.
                    Object ut = ((Activity) context).getIntent().getSerializableExtra("ut-map");
                    HashMap<String, String> utMap = null;
                    if (ut instanceof HashMap) {
                        utMap = (HashMap<String, String>) ut;
                    } else if (ut instanceof String) {
                        try {
                            utMap = JSON.parseObject((String) ut, HashMap.class);
                            ((Activity) context).getIntent().putExtra("ut-map", utMap);
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + utMap);
                        }
                    }
                    // Without a stored _pre, this branch records no tracking data at all for the
                    // outgoing intent.
                    if (utMap != null && utMap.get("_pre") != null) {
                        Uri uriFrom = Uri.parse(utMap.get("_pre"));
                        String fpt = uriFrom.getQueryParameter("fpt");
                        //处理fpt
                        if (!TextUtils.isEmpty(fpt)) {
                            Uri uriWithoutFpt = UriUtils.removeQueryParameter(uri, "fpt");
                            uriFrom = uriWithoutFpt.buildUpon().appendQueryParameter("fpt", fpt).build();
                            ((Activity) context).getIntent().setData(uriWithoutFpt);
                        }

                        // Removing the outgoing ut-map makes the three steps below build it
                        // afresh.
                        intent.removeExtra("ut-map");
                        processFptTrack(context, intent);
                        processSpmTrack(uriFrom, intent);
                        processUbsTrack(context, intent);
                    }

                } else {
                    //下面属于正常跳转
                    try {
                        // Any exception while choosing the source or writing the tracking data is
                        // logged, and the skip check below still runs.
                        Uri uriFrom = null;
                        Intent currentIntent = null;
                        // Source precedence: the page's own URL from TrackUrlParams, then the
                        // "url" extra for web or weex containers, then zenvelix/http/https data,
                        // then a fixed launcher URI for LauncherActivity.
                        if (context instanceof TrackUrlParams && !TextUtils.isEmpty(((TrackUrlParams) context).getPageUrl())) {
                            uriFrom = Uri.parse(((TrackUrlParams) context).getPageUrl());
                        } else if (context instanceof Activity) {
                            currentIntent = ((Activity) context).getIntent();
                            uri = currentIntent.getData();
                            if (uri != null) {
                                // For web and weex containers, the page's real address is its
                                // "url" extra rather than the container URI.
                                if (StringUtils.equalsAny(uri.getAuthority(), "act_webview", "weex_view")) {
                                    uriFrom = Uri.parse(currentIntent.getStringExtra("url"));
                                } else if (StringUtils.equalsAny(uri.getScheme(), "zenvelix", "http", "https")) {
                                    uriFrom = uri;
                                }
                            } else if ("LauncherActivity".equals(context.getClass().getSimpleName())) {
                                uriFrom = Uri.parse("zenvelix://launcher");
                            }
                        }
                        // Tracking is written only when the outgoing intent targets an inner URL.
                        // An outer target and an unknown source both end in the same log line.
                        if (uriFrom != null && UrlFlagUtils.isInnerUrl(intent)) {
                            processFptTrack(context, intent);
                            processSpmTrack(uriFrom, intent);
                            processUbsTrack(context, intent);
                        } else {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", "processSpmTrack, uriFrom==null");
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
                    }

                }

            }
        }

        boolean isSkipPages = false;
        // The labelled block lets a web view target that is not unified, or is forced to stay in
        // web view, leave early with isSkipPages still false.
        skipCheck:
        try {
            //skip event pages
            Intent intentForPage = new Intent(intent);

            // A null data URI throws here and is logged, leaving the flag unset. For a web view
            // target, the copy is pointed at the inner url and limited to this app's package, so
            // the native page for that URL is checked rather than the web container. The outgoing
            // intent keeps its own data.
            if (RouterUtils.isWebViewUrl(intent.getData().toString())) {

                Uri innerUri = Uri.parse(intent.getStringExtra("url"));

                boolean isForceUseWebView = UrlFlagUtils.isForceWebview(innerUri);
                boolean isUnify = UrlFlagUtils.isUnify(innerUri);

                if (isUnify && !isForceUseWebView) {
                    intentForPage.setData(innerUri);
                    intentForPage.setPackage(StaticContext.getApplication().getPackageName());
                } else {
                    break skipCheck;
                }
            }

            // The flag is read from the params meta-data, a URL-encoded JSON object such as
            // {"_fli_track_skip":"1"}. Its value, taken as text, must be "true" or "1".
            ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, intentForPage, PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                String paramsAsJson = activityInfo.metaData.getString("params");
                if (!TextUtils.isEmpty(paramsAsJson)) {
                    try {
                        // A decoding failure is logged, and the undecoded string is then parsed as
                        // it is.
                        paramsAsJson = URLDecoder.decode(paramsAsJson);
                    } catch (Exception e) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", paramsAsJson, e);
                    }
                    JSONObject paramsAsObject = JSON.parseObject(paramsAsJson);
                    if (paramsAsObject != null && paramsAsObject.containsKey("_fli_track_skip")) {
                        isSkipPages = StringUtils.equalsAny(paramsAsObject.get("_fli_track_skip").toString(), "true", "1");
                    }
                }
            }


        } catch (Throwable e) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
        }

        //append skip events flag param
        if (isSkipPages) {
            Uri uri = intent.getData();
            intent.setData(uri.buildUpon().appendQueryParameter("_fli_track_skip", "true").build());
        }

        return chain.proceed(context, intent);
    }


    /**
     * Returns the first two dot-separated segments: "a.b.c.d" gives "a.b". Null, empty or
     * single-segment values such as "a" give null.
     */
    private String getSpmPrefix(String spm) {
        String spmprefix = null;
        if (spm != null && spm.length() > 0) {
            String[] spmsplit = spm.split("\\.");
            if (spmsplit != null && spmsplit.length > 1) {
                spmprefix = spmsplit[0] + "." + spmsplit[1];
            }
        }
        return spmprefix;
    }

    //合并fpt，h5页面的fpt作为url参数拼接
    private void processFptTrack(Context context, Intent intent) {
        try {
            // The source page's params must hold a ut-map. Without one, nothing is merged, not
            // even a pending biz fpt.
            ZenvelixPage page = RouterUtils.toPage(context);
            if (page != null) {
                Bundle bundle = page.getPageParams();
                Map<String, String> utMap = null;
                if (bundle != null && bundle.containsKey("ut-map")) {
                    Object ut = bundle.get("ut-map");
                    if (ut instanceof Map) {
                        utMap = ((Map<String, String>) ut);
                    } else if (ut instanceof String) {
                        try {
                            utMap = JSON.parseObject((String) ut, HashMap.class);
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + ut, e);
                        }
                    }
                }
                if (utMap != null) {
                    String fptPage = utMap.get("fpt");
                    boolean isWebView = false;
                    // The target's own fpt comes from the "fpt" extra. For web view targets with a
                    // url extra, it comes from that URL's fpt query parameter instead, even when
                    // that parameter is absent.
                    String fptCurrent = intent.getStringExtra("fpt");
                    if (RouterUtils.isWebViewUrl(intent.getDataString())) {
                        isWebView = true;
                        String urlExtra = intent.getStringExtra("url");
                        if (urlExtra != null) {
                            Uri uri = Uri.parse(urlExtra);
                            fptCurrent = uri.getQueryParameter("fpt");
                        }
                    }

                    // The tracker merges the source page's fpt with the target's. A pending biz
                    // fpt is merged on top and then cleared, so it applies to one navigation only.
                    String fpt = UniApi.getTracker().mergeFpt(context, fptPage, fptCurrent);

                    String currentBizFpt = UniApi.getTracker().getPageInfo().getBizFpt();
                    if (!TextUtils.isEmpty(currentBizFpt)) {
                        fpt = UniApi.getTracker().mergeFpt(context, fpt, currentBizFpt);
                        UniApi.getTracker().getPageInfo().setBizFpt(null, null);
                    }

                    // A non-empty result is written in four places: the web view url's fpt
                    // parameter (after the old one is removed), the ut-map extra, the UT tracker's
                    // next-page properties and the global b-fpt Mtop header.
                    if (!TextUtils.isEmpty(fpt)) {
                        if (isWebView && intent.getStringExtra("url") != null) {
                            intent.putExtra("url", UriUtils.removeQueryParameter(Uri.parse(intent.getStringExtra("url")), "fpt").buildUpon().appendQueryParameter("fpt", fpt).build().toString());
                        }

                        if (!intent.hasExtra("ut-map")) {
                            intent.putExtra("ut-map", new HashMap<String, String>());
                        }

                        // A ut-map held as a JSON string is parsed, updated and put back as a map.
                        // If parsing fails, the error is logged and that extra gets no fpt.
                        Serializable utMapExtra = intent.getSerializableExtra("ut-map");
                        if (utMapExtra instanceof Map) {
                            ((Map) utMapExtra).put("fpt", fpt);
                        } else if (utMapExtra instanceof String) {
                            try {
                                HashMap utMap_ = JSON.parseObject((String) utMapExtra, HashMap.class);
                                utMap_.put("fpt", fpt);
                                intent.putExtra("ut-map", utMap_);
                            } catch (Exception e) {
                                UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + utMapExtra, e);
                            }
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("fpt", fpt);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
                        Mtop.instance(null, context).getMtopConfig().mtopGlobalHeaders.put("b-fpt", fpt);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", "processFptTrack: " + e.getMessage(), e);
        }
    }

    /**
     * 记录来源页面与目标页面的spm信息
     */
    private void processSpmTrack(Uri uriFrom, final Intent intentTo) {
        if (uriFrom != null && intentTo != null) {
            Map<String, String> utMap;
            // The ut-map extra is reused when it is a map, parsed and replaced when it is a JSON
            // string, and created empty when absent. Any other type, or a failed parse, leaves
            // utMap null.
            if (intentTo.hasExtra("ut-map")) {
                Object utMapObject = intentTo.getSerializableExtra("ut-map");
                if (utMapObject instanceof Map) {
                    // HashMap<String, String>
                    utMap = (Map<String, String>) utMapObject;
                } else if (utMapObject instanceof String) {
                    try {
                        HashMap result = JSON.parseObject((String) utMapObject, HashMap.class);
                        intentTo.putExtra("ut-map", result);
                        utMap = result;
                    } catch (Exception e) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + utMapObject, e);
                        utMap = null;
                    }
                } else {
                    utMap = null;
                }
            } else {
                utMap = new HashMap<String, String>();
                intentTo.putExtra("ut-map", (HashMap<String, String>) utMap);
            }

            utMap.put("_pre", uriFrom.toString().replace("zenvelix:", "page:"));

            try {
                String spmPre = uriFrom.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmPre)) {
                    utMap.put("spm-pre", spmPre);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
            }


            try {
                Uri uriTo;
                boolean isWebView = false;
                uriTo = intentTo.getData();
                // For web view targets, the inner url extra is the page whose spm is read and,
                // further below, rewritten.
                if (RouterUtils.isWebViewUrl(uriTo.toString())) {
                    isWebView = true;
                    String urlString = intentTo.getStringExtra("url");
                    if (urlString != null) {
                        uriTo = Uri.parse(urlString);
                    }
                }

                // An spm already present on the target URL is kept as spm-url and the URL is left
                // as it is.
                String spmCurrent = uriTo.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmCurrent)) {
                    utMap.put("spm-url", spmCurrent);
                    // Debuggable builds compare its first two segments with those of the current
                    // page's spm-cnt. When they differ, the mismatch is logged and shown as a long
                    // toast on the top activity 500 ms later on the main thread.
                    if (EnvironUtils.isDebuggable()) {
                        // 辅助查找 spm 参数值与页面 spm-cnt 不一致导致的 spm-url 数据异常问题
                        String spmCntCurrent = UniApi.getTracker().getPageInfo().getSpmCnt();
                        String spmPrefix = getSpmPrefix(spmCurrent);
                        String spmCntPrefix = getSpmPrefix(spmCntCurrent);
                        if (!TextUtils.equals(spmPrefix, spmCntPrefix)) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String message = String.format("埋点异常：跳转url的spm参数(%s)和页面spm-cnt(%s)不一致, 可能会引起spm-url数据异常！", spmCurrent, spmCntCurrent);
                                    UniApi.getLogger().e("Nav.ZenvelixNavigator", "processSpmTrack: " + message);
                                    ToastUtils.createToast(RunningPageStack.getTopActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            }, 500);
                        }
                    }
                } else {
                    // With no spm on the URL, the "spm" extra is used, falling back to the current
                    // page's spm-cnt, which is then stored in that extra too.
                    String spmCntCurrent = intentTo.getStringExtra("spm");
                    if (TextUtils.isEmpty(spmCntCurrent)) {
                        spmCntCurrent = UniApi.getTracker().getPageInfo().getSpmCnt();

                        if (!TextUtils.isEmpty(spmCntCurrent)) {
                            intentTo.putExtra("spm", spmCntCurrent);
                        }
                    }

                    if (!TextUtils.isEmpty(spmCntCurrent)) {
                        utMap.put("spm-url", spmCntCurrent);
                        uriTo = uriTo.buildUpon().appendQueryParameter("spm", spmCntCurrent).build();
                        if (isWebView) {
                            intentTo.putExtra("url", uriTo.toString());
                        } else {
                            intentTo.setData(uriTo);
                        }

                    } else {
                        UniApi.getLogger().w("Nav.ZenvelixNavigator", "no_spm: " + uriTo);
                    }

                }
                // The url entry records the final target URL, after any spm was appended, with the
                // same page: renaming as _pre.
                utMap.put("url", uriTo.toString().replace("zenvelix:", "page:"));
            } catch (Throwable e) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
            }
            UniApi.getLogger().d("Nav.ZenvelixNavigator", "processSpmTrack:" + JSON.toJSONString(utMap));
        }
    }

    /**
     * 根据当前页面的ubs-cnt和ubs-url设置ubs-url和ubs-pre
     */
    private void processUbsTrack(Context context, Intent intent) {
        try {
            // The ubs chain shifts by one page: the source page's ubs-cnt becomes the target's
            // ubs-url, and its ubs-url becomes the target's ubs-pre. Only a ut-map held as a map
            // in the source page's params is read; a JSON string there contributes nothing.
            ZenvelixPage page = RouterUtils.toPage(context);
            if (page != null) {
                Bundle bundle = page.getPageParams();
                Map<String, String> utMap = null;
                String ubsCntCurrent = null;
                String ubsUrlCurrent = null;

                if (bundle != null && bundle.containsKey("ut-map")) {
                    Object ut = bundle.get("ut-map");
                    if (ut instanceof Map) {
                        utMap = ((Map<String, String>) ut);
                        ubsCntCurrent = utMap.get("ubs-cnt");
                        ubsUrlCurrent = utMap.get("ubs-url");
                    }
                }
                // The ut-map extra is created when absent and then cast to a map, so a JSON string
                // extra throws a ClassCastException, which the catch logs.
                if (!intent.hasExtra("ut-map")) {
                    intent.putExtra("ut-map", new HashMap<String, String>());
                }
                Serializable utMapExtra = intent.getSerializableExtra("ut-map");

                Map<String, String> map = (Map<String, String>) utMapExtra;
                if (!TextUtils.isEmpty(ubsCntCurrent)) {
                    map.put("ubs-url", ubsCntCurrent);
                }
                if (!TextUtils.isEmpty(ubsUrlCurrent)) {
                    map.put("ubs-pre", ubsUrlCurrent);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", "processFptTrack: " + e.getMessage(), e);
        }
    }
}
