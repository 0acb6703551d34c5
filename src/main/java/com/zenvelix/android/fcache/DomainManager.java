/*
 * Sorts URLs by host into black, white or grey domain types, finds the whitelist entry for a host,
 * and turns short links into the address they redirect to. Rules come from the DomainConfig read
 * from FCache's global config manager at construction, with built-in white patterns and short-link
 * hosts used after the configured ones. getInstance builds a new object on each call, so each
 * instance keeps the config as it was when created. shortLink2LongLink uses isShortUrl to decide
 * whether to make a blocking network request.
 */
package com.zenvelix.android.fcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.config.DomainConfig;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.NetworkUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.NetworkUtils;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;

public class DomainManager {
    public static transient volatile IpChange $ipChange;
    private static final String TAG;

    /**
     * Regexes matched with find against the lowercased host. The leading ".+\\." needs at least
     * one subdomain label, so "m.taobao.com" matches but bare "taobao.com" does not. The tb.cn
     * pattern matches both "tb.cn" and "s.tb.cn".
     */
    private String[] whitePatterns = new String[]{
            ".+\\.alibaba\\.com$",
            ".+\\.taobao\\.com$",
            ".+\\.alitrip\\.com$",
            ".+\\.fliggy\\.com$",
            ".+\\.feizhu\\.com$",
            ".+\\.feizhu\\.cn$",
            ".+\\.alipay\\.com$",
            ".+\\.tmall\\.com$",
            ".+\\.fliggy\\.cn$",
            "(^|\\.)tb\\.cn$",
            ".+\\.alipaybox\\.com$",
            ".+\\.etao\\.com$"
    };
    /**
     * Compared by equality or dot-suffix in isShortUrl, not as regexes.
     */
    private String[] shortUrlHosts = new String[]{
            "tb.cn"
    };

    private DomainConfig config;

    static {
        ReportUtil.a(-463422111);
        TAG = DomainManager.class.getSimpleName();
    }

    private DomainManager() {
        // The config may be null, and every method checks for that before reading the lists.
        config = FCache.getGlobalConfigManager().getDomainConfig();
    }

    public static DomainManager getInstance() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (DomainManager) change.ipc$dispatch("getInstance.()Lcom/zenvelix/android/fcache/DomainManager;",
                    new Object[0]);
        }
        // Returns a fresh instance each time, which rereads the global domain config.
        return new DomainManager();
    }

    /**
     * 获取URL域名类型
     * @param url
     * @return
     */
    public DomainConfig.Type getType(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (DomainConfig.Type) change.ipc$dispatch("getType.(Ljava/lang/String;)Lcom/zenvelix/android/fcache/config/DomainConfig$Type;",
                    new Object[]{this, url});
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return DomainConfig.Type.Grey;
            }
            // Configured entries are used as regexes through find, so an unanchored entry matches
            // anywhere in the host and "." matches any character.
            host = host.toLowerCase();
            if (config != null) {
                if (config.blacklist != null) {
                    for (String pattern : config.blacklist) {
                        if (matchesPattern(pattern, host)) {
                            return DomainConfig.Type.Black;
                        }
                    }
                }
                if (config.whitelist != null) {
                    for (DomainConfig.White white : config.whitelist) {
                        if (matchesPattern(white.domain, host)) {
                            return DomainConfig.Type.White;
                        }
                    }
                }
            }

            for (String pattern : whitePatterns) {
                if (matchesPattern(pattern, host)) {
                    return DomainConfig.Type.White;
                }
            }
        } catch (Throwable e) {
            // Any exception, such as an invalid configured regex, is logged and the method falls
            // through to Grey.
            FLog.e("getType", e.getMessage(), e);
        }

        return DomainConfig.Type.Grey;
    }

    /**
     * 通过URL获取域名白名单配置
     * @param url
     * @return
     */
    public DomainConfig.White getWhiteItem(String url) {
        // Searches configured entries in two passes, exact case-insensitive domain first, then by
        // regex. An exact entry therefore wins over an earlier regex entry that also matches.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (DomainConfig.White) change.ipc$dispatch("getWhiteItem.(Ljava/lang/String;)Lcom/zenvelix/android/fcache/config/DomainConfig$White;",
                    new Object[]{this, url});
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                FLog.e("getType", "host is null: " + url);
                return null;
            }
            host = host.toLowerCase();
            if (config != null && config.whitelist != null) {
                for (DomainConfig.White white : config.whitelist) {
                    if (host.equalsIgnoreCase(white.domain)) {
                        return white;
                    }
                }
                for (DomainConfig.White white : config.whitelist) {
                    if (matchesPattern(white.domain, host)) {
                        return white;
                    }
                }
            }

            for (String pattern : whitePatterns) {
                if (matchesPattern(pattern, host)) {
                    // A built-in match produces a new White each call, with domain set to the
                    // regex text rather than the host, https 0 and jsapi level 2.
                    DomainConfig.White white = new DomainConfig.White();
                    white.domain = pattern;
                    white.https = 0;
                    white.jsapi = new DomainConfig.JSApi();
                    white.jsapi.level = 2;
                    return white;
                }
            }
        } catch (Throwable e) {
            FLog.e("getType", e.getMessage() + url, e);
        }

        // Reached for an empty host, when nothing matches, or after an exception.
        return null;
    }

    /**
     * 判断URL是否为短链
     * @param url
     * @return
     */
    public boolean isShortUrl(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("isShortUrl.(Ljava/lang/String;)Z", new Object[]{this, url});
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // A URL without a host throws here and ends as false. Entries match the whole host or
            // a subdomain of it.
            host = host.toLowerCase();
            // Configured http302list entries come first, then the built-in hosts. For example,
            // "s.tb.cn" matches "tb.cn" through the ".tb.cn" suffix, but "xtb.cn" does not.
            // Entries are compared case-sensitively against the lowercased host.
            if (config != null && config.http302list != null) {
                for (String h : config.http302list) {
                    if (host.equals(h) || host.endsWith("." + h)) {
                        return true;
                    }
                }
            }
            for (String h : shortUrlHosts) {
                if (host.equals(h) || host.endsWith("." + h)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            FLog.e("getType", e.getMessage(), e);
        }

        return false;
    }

    /**
     * Compiles the regex on every call and uses find, so a match anywhere in the host counts
     * unless the pattern is anchored.
     */
    private boolean matchesPattern(String regex, String host) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{this, regex, host});
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(host);
        return m.find();
    }

    /**
     * Returns the Location of a single 301 or 302 response. It returns "" for empty input, for
     * URLs that are not short links, for other status codes, when the header is missing, and on
     * exceptions. The request runs synchronously on the caller's thread.
     */
    public String shortLink2LongLink(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("shortLink2LongLink.(Ljava/lang/String;)Ljava/lang/String;",
                    new Object[]{this, url});
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            if (isShortUrl(url)) {
                Context context = StaticContext.context();
                Network network = NetworkUtil.getNetwork(context);
                Request request = new RequestImpl(url);
                // Redirects are not followed, so the first redirect response and its Location
                // header reach the code below. Timeouts are 10 s to connect and 8 s to read.
                request.setFollowRedirects(false);
                request.setConnectTimeout(10000);
                request.setReadTimeout(8000);
                Map<String, String> headers = new HashMap<>();
                request.setMethod(MethodEnum.GET.getMethod());
                if (headers.size() > 0) {
                    request.setHeaders(NetworkUtils.createHttpHeaders(headers));
                }
                request.setCookieEnabled(false);
                Response response = network.syncSend(request, context);
                int code = response.getStatusCode();
                if (code == 301 || code == 302) {
                    Map<String, List<String>> head = response.getConnHeadFields();
                    // Looks up only the exact key "Location", and takes the first value when
                    // several are present.
                    if (head.containsKey("Location")) {
                        List<String> values = head.get("Location");
                        if (values != null && values.size() > 0) {
                            String result = values.get(0);
                            TLog.i(TAG, "shortLink2LongLink: " + result);
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.w(TAG, e);
        }
        // Logged on every path that does not return a redirect target, including URLs that are not
        // short links.
        TLog.w(TAG, "shortLink2LongLink Error:" + url);
        return "";
    }
}
