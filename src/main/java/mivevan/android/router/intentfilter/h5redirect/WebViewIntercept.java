package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 11000)
@AutoService(RouterIntentFilter.class)
public class WebViewIntercept implements RouterIntentFilter {


    /**
     * Config-center group and key for JSON of the form {"urlList":[...]}, read again on every
     * matching intent.
     */
    private static final String CONFIG_GROUP = "url_router";
    private static final String CONFIG_KEY_H5_URLS = "h5_transparenttitlebar_url";

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain routerChain) {
        try {
            Uri uri = intent.getData();
            // The page to open travels in the url extra, not in the data URI. If that extra is
            // missing, Uri.parse receives null and throws, and the catch below logs it.
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String realUrl = intent.getStringExtra("url");
                Uri realUrlUri = Uri.parse(realUrl);
                intent.putExtra("ActivityName", "h5$" + UrlFlagUtils.getUrlKey(realUrl));
                //透明webview
                if (UrlFlagUtils.isBackgroundTransparent(realUrlUri)) {
                    // Only the authority changes; the scheme, path and query of the data URI are
                    // kept. After this the host is transparent_webview, so checkWapaUrl's
                    // act_webview branch does not match this intent.
                    intent.setData(intent.getData().buildUpon().authority("transparent_webview").build());
                }
                // Runs before checkWapaUrl, so the check reads the url extra after any flag has
                // been appended.
                applyTransparentTitleBar(realUrlUri, intent);
                //check下wapa的url
                checkWapaUrl(context, intent);
            }
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(ZenvelixNavigatorImpl.TAG, e);
        }
        // Reached on every path, including after an exception, so this filter never stops routing.
        return routerChain.proceed(context, intent);
    }

    /**
     * 按照配置给固定的h5应用配置透明导航效果
     */
    private void applyTransparentTitleBar(Uri uri, Intent intent) {
        try {
            String h5Urls = UniApi.getConfigCenter().getString(CONFIG_GROUP, CONFIG_KEY_H5_URLS, "");
            if (!TextUtils.isEmpty(h5Urls)) {
                JSONObject config = JSON.parseObject(h5Urls);
                if (config != null) {
                    JSONArray urlList = config.getJSONArray("urlList");
                    if (urlList != null && urlList.size() > 0) {
                        for (int i = 0; i < urlList.size(); i++) {
                            String configUrl = urlList.getString(i);
                            if (uri.toString().contains(configUrl)) {
                                if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                                    intent.putExtra("url", uri.buildUpon().appendQueryParameter("_fli_navbar_transparent", "true").toString());
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(ZenvelixNavigatorImpl.TAG, e);
        }
    }

    private void checkWapaUrl(Context context, Intent intent) {
        try {
            // Only release environments on non-debuggable builds report; all others return at
            // once.
            if (EnvironUtils.isDebuggable() || (UniApi.getEnv().getEnvConstant() != EnvConstant.RELEASE)) {
                return;
            }
            String url = null;
            String host = null;
            Uri uri = intent.getData();
            // http(s) data is checked directly. For page or zenvelix act_webview, the "url" extra is
            // checked instead. For any other scheme the host stays null and nothing is reported.
            if (StringUtils.equalsAny(uri.getScheme(), "http", "https")) {
                host = uri.getHost();
                url = uri.toString();
            } else if (StringUtils.equalsAny(uri.getScheme(), "page", "zenvelix") && StringUtils.equalsAny(uri.getHost(), "act_webview")) {
                url = intent.getStringExtra("url");
                Uri iUri = Uri.parse(url);
                host = iUri.getHost();
            }
            // Exact match against four test hosts; a host left null by an unmatched scheme matches
            // none of them.
            if (StringUtils.equalsAny(host, "h5.wapa.taobao.com", "h5.waptest.taobao.com", "market.wapa.taobao.com", "market.waptest.taobao.com")) {
                UniApi.getLogger().error(ZenvelixNavigatorImpl.TAG, "checkWapaUrl: " + url);
                // Besides the error log, the full URL is committed as an AppMonitor failure.
                AppMonitor.Alarm.commitFail("error_code", "wap_url", url, "-1", "");
            }
        } catch (Throwable e) {
            UniApi.getLogger().warnThrowable(ZenvelixNavigatorImpl.TAG, e);
        }
    }
}
