/*
 * Finds the settings for a url's host and expands short links. getWhite first looks for an exact
 * name match in the domain config's whitelist. It then treats each whitelist entry as a regex, and
 * finally falls back to built-in host patterns that produce a default entry. resolveShortLink uses
 * isRedirectHost to decide whether to send a GET that does not follow redirects, and returns the
 * Location header it gets back.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * Domain管理 获取某一URL的域名相关配置
 *
 * 如果离线没有相关的配置 就使用默认的配置
 */
@AutoService(DomainManager.class)
public class DomainManagerImpl extends DomainManager {

    private final static String TAG = DomainManager.class.getSimpleName();

    /**
     * These built-in fallbacks are run with find() and each is anchored with $. Most need at least
     * one label before the domain, so the bare domain does not match, but the pattern with the
     * optional (.+\.)? prefix also matches its bare host.
     */
    private String[] urlPatterns = new String[]{
        ".+\\.alibaba\\.com$",    // 阿里巴巴
        ".+\\.taobao\\.com$",     // 淘宝
        ".+\\.alitrip\\.com$",
        ".+\\.fliggy\\.com$",   //飞猪
        ".+\\.fliggy\\.net$",
        ".+\\.alicdn\\.com$",    // Cdn
        ".+\\.feizhu\\.com$",
        ".+\\.feizhu\\.cn$",
        ".+\\.alipay\\.com$",    // 支付宝
        ".+\\.tmall\\.com$",      // 天猫
        ".+\\.fliggy\\.cn$",    //飞猪
        "^(.+\\.)?tb\\.cn$",       // 短链接

        ".+\\.alipaybox\\.com$",
        ".+\\.etao\\.com$",
    };

    private String[] redirectHosts = new String[]{
            "tb.cn"
    };

    private DomainConfig config;


    /**
     * The domain config is read only once, here, so a later reload in the config manager is not
     * seen. When it is null, only the built-in lists apply.
     */
    public DomainManagerImpl() {
        config = FCacheImpl.getConfigManager().getDomainConfig();
    }


    @Override
    public DomainConfig.White getWhite(String url) {

        String host = null;
        try {
            // url 是否处于白名单
            host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                FLog.logError("getType", "host is null: " + url);
                return null;
            }
            host = host.toLowerCase();

            // Exact names are tried across the whole list before any regex, so an exact entry wins
            // over an earlier entry whose pattern also matches.
            if (config != null && config.whitelist != null) {
                for (DomainConfig.White white : config.whitelist) {
                    if (host.equalsIgnoreCase(white.domain)) {
                        return white;
                    }
                }

                for (DomainConfig.White white : config.whitelist) {
                    // Config domains are used as regexes too, so an unescaped dot matches any
                    // character, and an entry with no anchors matches anywhere in the host.
                    if (matches(white.domain, host)) {
                        return white;
                    }
                }
            }

            // 配置中未命中，使用内置域名匹配
            for (String urlPattern : urlPatterns) {
                if (matches(urlPattern, host)) {
                    // A built-in hit produces a fresh entry with https 0 and jsapi level 2. Its
                    // domain holds the matching pattern, not the host.
                    DomainConfig.White white = new DomainConfig.White();
                    white.domain = urlPattern;
                    white.https = 0;
                    white.jsapi = new DomainConfig.JSApi();
                    white.jsapi.level = 2;
                    return white;
                }
            }

        } catch (Throwable e) {
            // Any throw, such as a config entry that is not a valid regex, is logged and the
            // method returns null.
            FLog.logErrorWithThrowable("getType", e.getMessage() + url, e);
        }

        return null;
    }

    public boolean isRedirectHost(String url) {
        try {
            // For a url with no host, getHost() returns null and toLowerCase throws, so the catch
            // below makes the result false.
            String host = Uri.parse(url).getHost().toLowerCase();
            if (config != null && config.http302list != null) {
                for (String redirectHost : config.http302list) {
                    // The whole host or a subdomain of it: "s.tb.cn" matches "tb.cn".
                    if (host.equals(redirectHost) || host.endsWith("." + redirectHost)) {
                        return true;
                    }
                }
            }
            for (String redirectHost : redirectHosts) {
                if (host.equals(redirectHost) || host.endsWith("." + redirectHost)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            FLog.logErrorWithThrowable("getType", t.getMessage(), t);
        }
        return false;
    }



    private boolean matches(String urlPattern, String host) {
        return Pattern.compile(urlPattern).matcher(host).find();
    }

    @Override
    public String resolveShortLink(String url) {
        // A null or empty url returns an empty string, as does every failure further down.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Network network = null;
        try {
            // Only hosts on a redirect list are requested. Any other host falls through to the
            // error log and returns an empty string.
            if (isRedirectHost(url)) {
                Context context = StaticContext.getContext();
                network = new DegradableNetwork(context);
                Request request = new RequestImpl(url);
                // Redirects are not followed, so the 301 or 302 response itself comes back with
                // its Location header. The timeouts are in milliseconds: 10 s to connect and 8 s
                // to read.
                request.setFollowRedirects(false);
                request.setConnectTimeout(10000);
                request.setReadTimeout(8000);
                Map<String, String> headers = new HashMap<String, String>();
                request.setMethod(MethodEnum.GET.getMethod());
                if (headers.size() > 0) {
                    request.setHeaders(ANetworkConverter.a(headers));
                }
                boolean isCookie = false;
                request.setCookieEnabled(isCookie);

                Response response = network.syncSend(request, context);
                int statusCode = response.getStatusCode();
                // Any other status, or a missing or empty Location header, ends in an empty
                // string. Only the first Location value is used.
                if (statusCode == 301 || statusCode == 302) {
                    Map<String, List<String>> headerMap = response.getConnHeadFields();
                    if (headerMap.containsKey("Location")) {
                        List<String> localtionHeader = headerMap.get("Location");
                        if (localtionHeader != null && localtionHeader.size() > 0) {
                            final String longUrl = localtionHeader.get(0);
                            UniApi.getLogger().info(TAG, "shortLink2LongLink: " + longUrl);
                            return longUrl;
                        }
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        UniApi.getLogger().e(TAG, "shortLink2LongLink Error:" + url);
        return "";
    }
}
