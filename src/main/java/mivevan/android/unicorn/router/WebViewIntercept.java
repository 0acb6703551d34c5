/*
 * Router filter that prepares in-app webview navigations before the rest of the chain runs. For
 * zenvelix-scheme intents with host act_webview and a non-empty url extra, doFilter rewrites that
 * extra in several passes. These passes add common client query parameters plus the remaining
 * extras, overlay and transparent-title-bar flags, and a replacement taken from the pc_urls
 * config. The same passes may switch the data authority to transparent_webview or
 * incognito_webview. It then triggers a manifest check and, when enabled, hands each cached
 * offline resource to the webview precache on a background executor. Any zenvelix intent whose
 * data host ends up as incognito_webview gets a JSAPI domain whitelist and a hidden second close
 * button, and every intent proceeds down the chain.
 */
package mivevan.android.unicorn.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.StorageUtils;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.router.Anim;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import mtopsdk.mtop.global.SDKUtils;

@RouterConfig(sort = 11100)
@AutoService(RouterIntentFilter.class)
public class WebViewIntercept implements RouterIntentFilter {

    /**
     * Returns url with extra query parameters, or url unchanged if it is empty, not an inner URL
     * per H5Utils, or if anything throws. Parameters already in the query are never overwritten: a
     * url already carrying client_type=ios keeps it and only gets the other missing keys appended.
     */
    private String appendCommonParams(String url, Bundle extras) {
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }

            if (!H5Utils.isInnerUrl(url)) {
                return url;
            }

            Uri uri = Uri.parse(url);

            // Names are read once from the original URI, so common keys and extras are not checked
            // against each other: if ttid is absent from the query and an extra is also named
            // ttid, both the common ttid and the extra value get appended.
            Set<String> queryNames = uri.getQueryParameterNames();

            Uri.Builder builder = uri.buildUpon();
            //传递common参数
            Context context = StaticContext.getContext();
            if (!queryNames.contains("imei")) {
                String imei = PhoneInfo.getImei(context);
                builder.appendQueryParameter("imei", imei);
            }
            if (!queryNames.contains("client_type")) {
                builder.appendQueryParameter("client_type", "android");
            }
            if (!queryNames.contains("nsTs")) {
                builder.appendQueryParameter("nsTs", String.valueOf(SDKUtils.getCorrectionTimeMillis()));
            }
            if (!queryNames.contains("nsNs")) {
                builder.appendQueryParameter("nsNs", H5Utils.getNetworkType(context));
            }
            if (!queryNames.contains("ttid")) {
                builder.appendQueryParameter("ttid", UniApi.getEnv().getTtid());
            }
            if (!queryNames.contains("client_version")) {
                builder.appendQueryParameter("client_version", H5Utils.getAppVersion(context));
            }
            if (!queryNames.contains("deviceid")) {
                builder.appendQueryParameter("deviceid", UniApi.getEnv().getDeviceId());
            }
            // Keys listed here are never copied from extras into the query; matching is exact and
            // case-sensitive.
            List<String> list = Arrays.asList("ut-map", "ActivityName", "startActivityForResult",
                    "NAV_START_ACTIVITY_TIME", "NAV_TO_URL_START_TIME",
                    "referrer", "url", "title", "_fli_new_router", "_fli_nav_time", "_fli_close_anim",
                    "callback_command", "anime_type", "navi_type", "page_name", "_siNan");
            //检查黑名单，将extra里面的数据加上
            if (extras != null && !H5Utils.checkBlackList("append_params_blacklist", url, "[]")) {
                // Extras are only appended when a bundle exists and checkBlackList for
                // append_params_blacklist (default empty list) returns false for this url.
                Set<String> keyList = extras.keySet();
                if (keyList != null) {
                    for (String key : keyList) {
                        if (key != null && !list.contains(key)) {
                            String value = null;
                            // Each value is stringified with toString, so a Boolean extra becomes
                            // true; null values and empty strings are skipped rather than appended
                            // as empty parameters.
                            Object object = extras.get(key);
                            if (object != null) {
                                value = object.toString();
                            }
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }
                            if (!queryNames.contains(key)) {
                                builder.appendQueryParameter(key, value);
                            }
                        }
                    }
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            // Any exception returns the original url, so navigation continues with the unmodified
            // address.
            UniApi.getLogger().w("Nav.ZenvelixNavigator", e.getMessage(), e);
            return url;
        }
    }


    /**
     * h5_transparenttitlebar_url 是一个透明标题栏的url列表 包含这些url就加上透明导航栏的url
     */
    private void addTransparentTitleBarParam(Uri uri, Intent intent) {
        try {
            // The config value is a JSON object whose urlList array holds substrings; the first
            // entry found anywhere in the URI string ends the loop, whether or not the flag was
            // already present.
            String transparentTitleBarUrl = UniApi.getConfigCenter().getString("url_router", "h5_transparenttitlebar_url", "");

            if (!TextUtils.isEmpty(transparentTitleBarUrl)) {
                JSONObject config = JSON.parseObject(transparentTitleBarUrl);
                if (config != null) {
                    JSONArray urlList = config.getJSONArray("urlList");
                    if (urlList == null || urlList.size() <= 0) {
                        return;
                    }

                    for (int i = 0; i < urlList.size(); i++) {
                        String u = urlList.getString(i);
                        if (uri.toString().contains(u)) {
                            if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                                // The flag is appended to the current url extra, not to uri;
                                // doFilter stores the rewritten url before calling this, but
                                // handleOverlayParam may already have replaced that extra with an
                                // edited copy, which is what gets extended here.
                                String url = Uri.parse(intent.getStringExtra("url")).buildUpon()
                                        .appendQueryParameter("_fli_navbar_transparent", "true")
                                        .toString();
                                intent.putExtra("url", url);
                                LogHelper.d("Nav.ZenvelixNavigator", "add _fli_navbar_transparent: " + url);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
        }
    }

    /**
     * When UriUtils reads _fli_overlay as true and the enableOverlay config (default true) allows
     * it, any existing _fli_anim_type is replaced with present and the data authority becomes
     * transparent_webview. If the config disables overlays, only the _fli_overlay parameter is
     * stripped from the url extra.
     */
    private void handleOverlayParam(Uri uri, Intent intent) {
        if (UriUtils.getBooleanQueryParameter(uri, "_fli_overlay", false)) {
            if (ConfigHelper.getBoolean("enableOverlay", true)) {
                intent.putExtra("url",
                        UriUtils.removeQueryParameter(uri, "_fli_anim_type").buildUpon()
                                .appendQueryParameter("_fli_anim_type", Anim.present.name())
                                .build().toString());
                // getData is non-null here because doFilter only calls this after confirming a
                // data URI exists.
                intent.setData(intent.getData().buildUpon()
                        .authority("transparent_webview").build());
            } else {
                intent.putExtra("url", UriUtils.removeQueryParameter(uri, "_fli_overlay").toString());
            }
        }
    }

    /**
     * Only in non-debuggable builds running the release environment, a host ending with
     * .staging.example or .test.example is logged as an error and reported as a wap_url alarm
     * failure with code -1 and the page url; the intent is left unchanged.
     */
    private void checkWapaUrl(String host, String url) {
        try {
            if (!EnvironUtils.isDebuggable()) {
                if (UniApi.getEnv().getEnvConstant() == EnvConstant.RELEASE) {
                    if (host != null && (host.endsWith(".staging.example") || host.endsWith(".test.example"))) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", "checkWapaUrl: " + url);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("pageUrl", url);
                        MonitorUtils.monitorAlarmCommitFailed(LogHelper.getLogger(), "wap_url", "-1", "", map);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
        }
    }

    private void convertPcUrl(Intent intent, String url) {
        String newUrl = null;
        try {
            JSONArray jsonArray = JSON.parseArray(H5Utils.getString("pc_urls", "[]"));
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    if (Pattern.compile(key).matcher(url).find()) {
                        newUrl = jsonObject.getString("value");
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }
        if (!TextUtils.isEmpty(newUrl)) {
            try {
                // The original query is carried over only when a question mark appears after the
                // first character; a matching url without a query leaves the url extra unchanged.
                if (url.indexOf("?") > 0) {

                    newUrl = H5Utils.fixUrl(newUrl + "?" + url.substring(url.indexOf("?") + 1));
                    LogHelper.d("Nav.ZenvelixNavigator", "convertPcUrl newUrl: " + newUrl);

                    intent.putExtra("url", newUrl);
                }
            } catch (Throwable e) {
                LogHelper.e("convertPcUrl", e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            // Only the zenvelix scheme is handled here. Any other intent goes straight to the chain.
            if (uri != null && "zenvelix".equals(uri.getScheme())) {
                // The rewriting block only runs for host act_webview with a non-empty url extra;
                // other zenvelix hosts still reach the incognito handling below.
                if ("act_webview".equals(uri.getHost())) {
                    String url = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(url)) {
                        // The rewritten url must be stored before the helpers run, because
                        // addTransparentTitleBarParam extends the url extra rather than its uri
                        // argument.
                        url = appendCommonParams(url, intent.getExtras());
                        intent.putExtra("url", url);
                        //判断是否是透明webview
                        Uri urlUri = Uri.parse(url);
                        // Transparency is read from the rewritten url, so a
                        // _fli_background_transparent flag copied in from an extra also counts.
                        if (UriUtils.getBooleanQueryParameter(urlUri, "_fli_background_transparent", false)) {
                            intent.setData(intent.getData().buildUpon()
                                    .authority("transparent_webview")
                                    .build());
                        }
                        //_fli_overlay 是否进入模态窗
                        handleOverlayParam(urlUri, intent);
                        //如果包含这个域名就加上透明header
                        addTransparentTitleBarParam(urlUri, intent);
                        //线上环境检查是否打开了预发或测试域名的url
                        checkWapaUrl(urlUri.getHost(), url);

                        // convertPcUrl gets the url from before handleOverlayParam and
                        // addTransparentTitleBarParam; if a pc_urls rule matches, its putExtra
                        // replaces the url extra and their query edits are not carried over.
                        convertPcUrl(intent, url);

                        //判断是否是无痕浏览
                        if (!TextUtils.isEmpty(url) && ConfigHelper.checkList("incognito_url_whitelist", url)) {
                            intent.setData(intent.getData().buildUpon()
                                    .authority("incognito_webview").build());
                            intent.putExtra("jsapi_domain_whitelist", H5Utils.getString("jsapi_domain_whitelist", "[]"));
                        }
                        //urc
                        ResourceManager.getInstance().checkManifestWithUrl(url, ResourceManager.State.Router);
                        JsRuntime.getInstance().onPageWillEnter(url);
                        //如果配置了注入离线包，步骤1获取离线包列表
                        CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                        // Offline injection needs all three: the manifest flag, the
                        // injectOfflineResources config (default false) and its debug override
                        // (default true).
                        if (cacheManifest != null && cacheManifest.injectOfflineResources
                                && H5Utils.getBoolean("injectOfflineResources", false)
                                && H5Utils.getDebugBooleanConfig("injectOfflineResources", true)) {

                            // The extra is set before any precache task runs; the tasks are
                            // asynchronous, so some may finish after the intent has proceeded.
                            intent.putExtra("injectOfflineResources", true);

                            //如果配置了注入离线包，步骤2，从离线包列表中得到每个元素的地址
                            for (final String resourceUrl : cacheManifest.offlineResources) {
                                //调用目的，是将urc预拉取的离线包缓存进webview
                                GlobalExecutorService.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            long st = System.currentTimeMillis();
                                            // Only these extensions are precached; the extension
                                            // is lower-cased first, so a .PNG resource qualifies
                                            // while an empty or unlisted extension returns early.
                                            String extension = UrlUtil.getFileExtensionFromUrl(resourceUrl).toLowerCase();
                                            boolean valid = StringUtils.equalsAny(extension, "js", "css", "font", "jpg", "jpeg", "png", "gif", "webp");
                                            if (!valid) {
                                                return;
                                            }
                                            // A resource absent from the CDN cache is skipped
                                            // without logging.
                                            CacheObject cacheObject = ResourceManager.getInstance().getCDNCache(resourceUrl);
                                            if (cacheObject == null) {
                                                return;
                                            }
                                            //准备参数
                                            String encoding = null;
                                            String mimeType = null;

                                            String contentType = null;
                                            // The lookup tries exact Content-Type, then
                                            // all-lowercase content-type; any other casing leaves
                                            // contentType null.
                                            if (cacheObject.headers.containsKey("Content-Type")) {
                                                contentType = cacheObject.headers.get("Content-Type");
                                            } else if (cacheObject.headers.containsKey("content-type")) {
                                                contentType = cacheObject.headers.get("content-type");
                                            }
                                            if (contentType != null) {
                                                // Example: text/css; charset=utf-8 yields mimeType
                                                // text/css and encoding utf-8, while plain text/css
                                                // with no semicolon leaves mimeType null for the
                                                // extension fallback and encoding null.
                                                if (contentType.indexOf(";") > 0) {
                                                    mimeType = contentType.substring(0, contentType.indexOf(";"));
                                                }
                                                if (contentType.indexOf("charset=") > 0) {
                                                    encoding = contentType.substring(contentType.indexOf("charset=") + 8);
                                                }
                                            }

                                            //mimeType为空的话，从url扩展名中获取吧
                                            if (TextUtils.isEmpty(mimeType)) {
                                                mimeType = UrlUtil.getMimeTypeFromExtension(extension);
                                            }

                                            //http header参数，包含cdn的参数过去吧
                                            HashMap<String, String> responseHeaders = new HashMap<>();
                                            // All cached headers, including CDN ones, are
                                            // forwarded with the response.
                                            responseHeaders.putAll(cacheObject.headers);

                                            //封装并调用
                                            WebResourceResponse webResourceResponse =
                                                    new WebResourceResponse(mimeType, encoding, new FileInputStream(cacheObject.file));
                                            // The body streams from the cached file; if that file
                                            // cannot be opened, the FileInputStream constructor
                                            // throws and the catch below logs it.
                                            webResourceResponse.setResponseHeaders(responseHeaders);
                                            HashMap<String, WebResourceResponse> data = new HashMap<>();
                                            data.put(resourceUrl, webResourceResponse);

                                            HashMap<String, String> options = new HashMap<>();
                                            //最多存活一分钟
                                            options.put("maxAge", "60");

                                            options.put("isMainRes", "0");

                                            //缓存只有一次机会
                                            options.put("useOnce", "1");

                                            StorageUtils.precacheResources(data, options);
                                            LogHelper.d("injectOfflineResources", "耗时: %d, url: %s", System.currentTimeMillis() - st, resourceUrl);

                                        } catch (Exception e) {
                                            // Any failure in a task is only logged and does not
                                            // affect routing or the other resources.
                                            LogHelper.e("precacheResources", e.getMessage(), e);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                // Data is re-read because the block above may have switched its authority to
                // incognito_webview; an intent that arrived with that host gets the same handling.
                Uri u = intent.getData();
                if (u != null && "incognito_webview".equals(u.getHost())) {
                    // The whitelist extra is only filled when absent, so a value set by the caller
                    // or the block above is kept.
                    if (intent.getStringExtra("jsapi_domain_whitelist") == null) {
                        intent.putExtra("jsapi_domain_whitelist", H5Utils.getString("jsapi_domain_whitelist", "[]"));
                    }

                    //隐藏第二个关闭按钮
                    String url = intent.getStringExtra("url");
                    // The flag is appended only when UriUtils does not already read it as true.
                    if (!TextUtils.isEmpty(url) && !UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_hide_second_close_button", false)) {
                        intent.putExtra("url", Uri.parse(url).buildUpon()
                                .appendQueryParameter("_fli_hide_second_close_button", "true").toString());
                    }
                }
            }
        } catch (Throwable e) {
            // A failure is logged as a warning, and the intent still proceeds with whatever edits
            // were made before it.
            UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
        }


        return chain.proceed(from, intent);
    }
}
