/*
 * Serves web resource requests from a local offline package when the request URL maps to the
 * package "h5-mpibase", and otherwise passes the request down the filter chain. doFilter matches
 * the URL against patterns in H5PackageMap.json. loadOfflineResource then looks up the URL's path
 * in the package's abc.json "cache" object and streams the mapped entry out of the package zip.
 * Parsed "cache" objects sit in a static LRU cache keyed by package name, and lookup failures are
 * logged or reported and yield a null response.
 */
package com.taobao.trip.h5container.ui.filter.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.ZipUtils;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.RequestFilter;
import com.taobao.trip.h5container.ui.monitor.MonitorUtils;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.taobao.trip.h5container.util.H5Utils;
import com.uc.webview.export.WebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 检查是否为离线包资源
 */
public class MpiBaseFilter implements RequestFilter {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-623215346);
        ReportUtil.a(9179289);
    }

    /**
     * Holds up to five parsed abc.json "cache" objects keyed by package name; entries leave only
     * by LRU eviction, so a changed package on disk is not re-read while its entry remains.
     */
    private static LruCache<String, JSONObject> h5AppCacheInfoCache = new LruCache(5);
    /**
     * Maps a lower-case extension from getFileType to the MIME type passed to WebResourceResponse;
     * any other extension gives a null MIME type.
     */
    public static Map<String, String> mFileTypeMap = new HashMap<String, String>() {
        {
            put("js", "application/x-javascript");
            put("css", "text/css");
            put("png", "image/png");
            put("gif", "image/gif");
            put("jpg", "image/jpeg");
            put("html", "text/html");
            put("webp", "image/webp");
        }
    };

    @Override
    public WebResourceResponse doFilter(IWebView view, Uri uri, FilterChain chain) {
        // When $ipChange is set, the call goes to its ipc$dispatch with this method's signature
        // string and arguments, and that result is returned instead of running the body; every
        // method below opens with the same check.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, view, uri, chain});
        }

        WebResourceResponse ret = null;
        String url = uri.toString();
        // Gets the package name of the first H5PackageMap.json pattern that matches the full URL,
        // or null when none matches or the map cannot be read.
        String mpiBase = isLocalH5App(view.getContext(), url);
        // Only "h5-mpibase" is served here; the view is cast to TripWebview, and a null from
        // loadOfflineResource is returned as is, so later filters are not consulted for that
        // request.
        if ("h5-mpibase".equalsIgnoreCase(mpiBase)) {
            ret = loadOfflineResource((TripWebview) view, "h5-mpibase", url, view.getUrl());
        } else {
            return chain.doFilter(view, uri, chain);
        }
        return ret;
    }

    private WebResourceResponse loadOfflineResource(final TripWebview webview, String pn, String filePath, String currentUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/h5container/ui/records/TripWebview;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, webview, pn, filePath, currentUrl});
        }

        WebResourceResponse webResourceResponse = null;
        try {
            String outMainPath = filePath.indexOf("?") > 0 ? filePath.substring(0, filePath.indexOf("?")) : filePath;
            String originalKey = outMainPath.indexOf("#") > 0 ? outMainPath.substring(0, outMainPath.indexOf("#")) : outMainPath;
            // The host-less path is the key looked up in the "cache" object; a null here ends the
            // load without the tracking event below.
            String outMainKey = H5Utils.removeUrlHost(originalKey);
            if (outMainKey == null) {
                LogHelper.e("loadMpiBase", "removeUrlHost=null, %s", filePath);
                return null;
            }
            JSONObject cacheInfo = h5AppCacheInfoCache.get(pn);
            // A failed abc.json load is not stored, so the next request for the package reads the
            // zip again.
            if (cacheInfo == null) {
                cacheInfo = loadH5AppCacheInfo(pn, filePath, webview);
                // LruCache rejects null values
                if (cacheInfo != null) {
                    h5AppCacheInfoCache.put(pn, cacheInfo);
                }
            }
            // A missing cache or an unmapped path returns null at once, skipping the tracking
            // event.
            if (cacheInfo == null || !cacheInfo.containsKey(outMainKey)) {
                LogHelper.d("loadMpiBase", "离线包异常 cacheInfo == null");
                return null;
            } else {
                LogHelper.d("loadMpiBase", "离线包正常 abc.json中存在url的本地路径的映射" + outMainKey);
            }
            String current = cacheInfo.getString(outMainKey);
            // The mapped value names an entry inside <h5app dir>/<pn>.zip; the entry name's
            // extension picks the MIME type.
            InputStream is = ZipUtils.readZipFile(String.format("%s/%s.zip", getH5AppDir(webview.getContext()), pn), current);
            if (is != null) {
                String mime = getFileType(current);
                String mimeType = MpiBaseFilter.mFileTypeMap.get(mime);
                LogHelper.d("loadMpiBase", "离线包正常 本地映射文件" + current + "加载成功");
                return new WebResourceResponse(mimeType, null, is);
            }
        } catch (Exception e) {
            LogHelper.e("loadMpiBase", filePath + "读取离线包出现了异常", e);
            MonitorUtils.noMatchPackage(webview, currentUrl, filePath, pn, "Exception", e.getMessage());
        }
        // Reached when the entry stream is null or an exception was caught; commits a
        // "load_resource_faile" event with the package name and requested URL.
        Properties props = new Properties();
        props.put("h5app", pn);
        props.put("resourceurl", filePath);
        TripUserTrack.getInstance().trackCommitEvent("load_resource_faile", props);
        return webResourceResponse;
    }

    /**
     * 加载abc.json
     */
    public JSONObject loadH5AppCacheInfo(String pn, String failingUrl, TripWebview tripWebview) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("loadH5AppCacheInfo.(Ljava/lang/String;Ljava/lang/String;Lcom/taobao/trip/h5container/ui/records/TripWebview;)Lcom/alibaba/fastjson/JSONObject;", new Object[]{this, pn, failingUrl, tripWebview});
        }

        // Returns only abc.json's "cache" object, or null when that key is absent or reading or
        // parsing throws; reports use "Error_Base" for "h5-mpibase" and "Error_File_Miss" for any
        // other package.
        JSONObject cacheInfo = null;
        try {
            InputStream is = ZipUtils.readZipFile(String.format("%s/%s.zip", getH5AppDir(tripWebview.getContext()), pn), "abc.json");
            JSONObject json = JSON.parseObject(FileUtil.getText(is));
            if (json.containsKey("cache")) {
                cacheInfo = json.getJSONObject("cache");
                LogHelper.d("loadH5AppCacheInfo", pn + "的 abc.json 存在cache，并成功加载");
            } else {
                if (pn.equalsIgnoreCase("h5-mpibase")) {
                    MonitorUtils.noMatchPackage(tripWebview, "", failingUrl, pn, "Error_Base", pn + "的 abc.json 文件中cache不存在");
                } else {
                    MonitorUtils.noMatchPackage(tripWebview, "", failingUrl, pn, "Error_File_Miss", pn + "的 abc.json 文件中cache不存在");
                }
                LogHelper.d("loadH5AppCacheInfo", pn + "的 abc.json 文件中cache不存在");
            }
        } catch (Exception e) {
            if (pn.equalsIgnoreCase("h5-mpibase")) {
                MonitorUtils.monitorAlarmCommitFailed("OfflineVisit", pn, "Error_Base", "加载" + pn + "的 abc.json 文件出现异常，异常信息如下" + e.getLocalizedMessage());
            } else {
                MonitorUtils.monitorAlarmCommitFailed("OfflineVisit", pn, "Error_File_Miss", "加载" + pn + "的 abc.json 文件出现异常，异常信息如下" + e.getLocalizedMessage());
            }
            LogHelper.e("loadH5AppCacheInfo", "离线包正常 加载" + pn + "的 abc.json 文件出现异常", e);
        }
        return cacheInfo;
    }


    public String isLocalH5App(Context context, String failingUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("isLocalH5App.(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, failingUrl});
        }

        // Parses H5PackageMap.json on every call; "H5CacheList" maps URL patterns to package
        // names, and a parse error is logged and treated like an absent list.
        JSONObject h5CacheList = null;
        try {
            JSONObject json = JSON.parseObject(getH5CacheJson(context));
            h5CacheList = json != null ? json.getJSONObject("H5CacheList") : null;
        } catch (Exception e) {
            LogHelper.e("isLocalH5App", "H5PackageMap.json 解析出现异常", e);
        }
        if (h5CacheList != null) {
            // Each key is converted by H5Utils.convertLuaRegex2Java before matching, and the first
            // match in the JSON object's key order wins, so overlapping patterns depend on that
            // order.
            Iterator iterator = h5CacheList.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String pn = h5CacheList.getString(key);
                if (Utils.patternCheck(failingUrl, H5Utils.convertLuaRegex2Java(key))) {
                    return pn;
                }
            }
        }
        return null;
    }


    /**
     * Raw H5PackageMap.json text shared by all instances; once non-empty it is kept for the life
     * of the process, so later edits to the file are not seen.
     */
    private static String h5PackageMapJson;

    public String getH5AppDir(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getH5AppDir.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{this, context});
        }

        return context.getDir("h5app", Context.MODE_PRIVATE).toString();
    }

    public String getH5CacheJson(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getH5CacheJson.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{this, context});
        }

        // Re-reads the file only while the stored text is null or empty.
        if (TextUtils.isEmpty(h5PackageMapJson)) {
            h5PackageMapJson = FileUtil.getText(String.format("%s/H5PackageMap.json", getH5AppDir(context)));
        }
        return h5PackageMapJson;
    }

    public static String getFileType(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getFileType.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{filePath});
        }

        // Drops the query unless the character before the last "?" is also "?"; e.g.
        // "img/a.PNG?x=1" becomes "img/a.PNG", then the text after the last "." is lower-cased to
        // "png"; no "." after position 0 gives "".
        int split = filePath.lastIndexOf("?");
        if (split > 0) {
            if (filePath.charAt(split - 1) != '?') {
                filePath = filePath.substring(0, split);
            }
        }
        split = filePath.lastIndexOf(".");
        return split > 0 ? filePath.substring(split + 1).toLowerCase() : "";
    }


}
