/*
 * Reads FCache's settings from the configuration center and answers three questions from them:
 * whether the TB downloader is used, whether the MTOP interceptor is on, and whether a URL's host
 * should be skipped. The constructor registers the three settings in the inherited configs list.
 * It loads them once, then reloads them whenever the "fcache" namespace changes. Callers reach the
 * single instance through getInstance and only read from it.
 */
package mivevan.android.fcache;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FBaseOrangeConfig;
import mivevan.android.configcenter.config.FCCSwitch;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.regex.Pattern;

public class FCacheConfig extends FBaseOrangeConfig {

    /**
     * Each of these three fields is added to the inherited configs list in the constructor, so
     * that loadConfig can fill it in and later reloads refresh it.
     */
    private FCCSwitch useTbDownloaderSwitch = new FCCSwitch("use_tbdownloader", "true", "true", "false");
    private FCCSwitch mtopInterceptorSwitch = new FCCSwitch("mtop_interceptor", "true", "true", "false");
    private FBaseConfig skipHostConfig = new FBaseConfig("skip_host", "[]");

    // 单例
    private FCacheConfig() {
        configs.add(useTbDownloaderSwitch);
        configs.add(mtopInterceptorSwitch);
        configs.add(skipHostConfig);
        // The first load happens here so that values are in place before the first read. The
        // listener below runs the same load again on each update, and the namespace it listens to
        // matches getNamespace.
        UniApi.getConfigCenter().loadConfig(this);
        OrangeConfig.getInstance().registerListener(new String[]{"fcache"}, new OConfigListener() {

            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configInfo) {
                FLog.logInfo("onConfigUpdate", JSON.toJSONString(configInfo));
                //刷新fcache的配置
                UniApi.getConfigCenter().loadConfig(FCacheConfig.this);
            }
        }, false);
    }

    /**
     * Holder.instance is created when Holder is first accessed, and JVM class initialisation runs
     * that construction once.
     */
    public static FCacheConfig getInstance() {
        return Holder.instance;
    }

    public boolean isTbDownloaderEnabled() {
        return useTbDownloaderSwitch.matches();
    }

    public boolean isMtopInterceptorEnabled() {
        return mtopInterceptorSwitch.matches();
    }

    /**
     * Only the host is checked against the rules. A URL with no host gives null, and that failure
     * is caught in isHostBlocked, so the result is false.
     */
    public boolean shouldSkipUrl(String url) {
        return isHostBlocked(skipHostConfig.tag, Uri.parse(url).getHost());
    }

    @Override
    public String getNamespace() {
        return "fcache";
    }

    // 配置为正则数组，任一正则命中即跳过
    private boolean isHostBlocked(String blackListStr, String url) {
        try {
            JSONArray hostList = JSON.parseArray(blackListStr);
            for (int i = 0; i < hostList.size(); i++) {
                String reg = hostList.getString(i);
                // find() matches anywhere in the host, so a rule "example\.com" also matches
                // "cdn.example.com". Empty or null entries are skipped, and the patterns are
                // compiled again on every call.
                if (!TextUtils.isEmpty(reg) && Pattern.compile(reg).matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            // Malformed JSON or an invalid pattern is logged and treated as not blocked, so a bad
            // rule never makes a URL skipped.
            FLog.logErrorWithThrowable("checkBlackList", url, t);
        }
        return false;
    }

    public static class Holder {
        public static FCacheConfig instance = new FCacheConfig();

        private Holder() {}
    }

}
