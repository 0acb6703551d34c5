/*
 * Fetches splash data through the FusionBus network service and, off the main thread, turns the
 * reply into cached state: the first banner config and the adjusted splash items go into
 * SplashCache, then the items' background images and videos are downloaded into the app-private
 * tripdownloads directory. requestSplashData sends the message, and its SplashCallBack carries
 * this request into a SplashResponseTask. That task calls processResponse, which calls
 * parseResponse. parseResponse stores the config before reading it back through
 * getLatestSplashConfig, so a config from this reply decides the video network. Each finished
 * download is recorded in SplashCache's file index, and the end of each batch refreshes that
 * index. Each method, including the listener callbacks, first hands the call to an IpChange
 * installed in $ipChange when one is set.
 */
package com.taobao.trip.splash.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.splash.cache.SplashCache;
import com.taobao.trip.splash.splashmama.base.SplashRunnableManager;
import com.taobao.trip.splash.utils.TLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理接口返回
 */
public class SplashRequest {
    /**
     * When an object is installed here, each method's guard passes the call to its ipc$dispatch
     * with that method's descriptor and skips the body below; while it is null the instanceof test
     * fails and the body runs.
     */
    public static transient volatile IpChange $ipChange;
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    private static final String API_SPLASH_DATA = "mtop.trip.splash.getSplashData";
    private static final String API_VERSION = "1.0";
    /**
     * Application context taken from StaticContext when the request is built; used for FusionBus,
     * SplashCache and the download directory, and reached from the inner listeners through
     * getContext.
     */
    private Context context;

    static {
        ReportUtil.a(-1115155785);
    }

    public SplashRequest() {
        context = StaticContext.context();
    }

    /**
     * Sends the splash data request through the gateway. The body of a finished response is
     * processed by a SplashResponseTask off the main thread.
     */
    public void requestSplashData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("requestSplashData.()V", new Object[]{this});
            return;
        }
        // Routed to networkService with the mtop_normal_sign actor; the api and v params select
        // the splash endpoint and its version.
        FusionMessage msg = new FusionMessage();
        msg.setService("networkService");
        msg.setActor("mtop_normal_sign");
        msg.setParam("api", API_SPLASH_DATA);
        msg.setParam("v", API_VERSION);
        SplashCallBack callBack = new SplashCallBack() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFinish(FusionMessage message) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onFinish.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, message});
                    return;
                }
                // Parsing, and the downloads it starts, run in SplashRunnableManager's primary
                // pool rather than inside this callback; String.valueOf turns null response data
                // into the text "null" rather than null.
                SplashResponseTask task = new SplashResponseTask();
                task.response = String.valueOf(message.getResponseData());
                task.callback = this;
                SplashRunnableManager.executeInPrimaryPool(task);
            }

            @Override
            public void onFailed(FusionMessage message) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onFailed.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, message});
                    return;
                }
                // A failed request is only logged: the cached items and config stay as they were
                // and no retry is made here.
                TLog.w("SplashRequest", "requestSplashData onFailed:" + message.getErrorCode() + "," + message.getErrorMsg());
            }
        };
        // Must be set before sendMessage: the task reads callback.request, and a null here would
        // make processResponse throw inside the task, where it is only logged.
        callBack.request = this;
        msg.setFusionCallBack(callBack);
        FusionBus.getInstance(context).sendMessage(msg);
    }

    /**
     * Stores the config first, then parses the items, gives each its open and display counts,
     * writes them to SplashCache, and starts image and video downloads only for a non-empty list.
     * A reply without a data object fails at the next call with a NullPointerException, before
     * anything is cached.
     */
    private void parseResponse(String json) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, json});
            return;
        }
        // Any exception thrown here, for example on a body without JSON, propagates to the caller.
        // SplashResponseTask.run catches and logs it.
        // The body is the gateway's envelope: the splash data is its "data" part.
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        // refreshConfig and parseSplashItems catch their own errors, so a missing splash_config or
        // cache_splash_data60 section is only logged and the parse goes on; a missing item section
        // gives an empty list.
        refreshConfig(jsonObject.getJSONObject("splash_config"));
        List<SplashItem> items = parseSplashItems(jsonObject.getJSONObject("cache_splash_data60"));
        // An activity gives 1 auto open; otherwise an href with target "1" gives 1000, and
        // anything else gives 0. For example, an item with href "h", no activity, target "1" and
        // displayCount 0 ends with autoOpenHrefCount 1000 and displayCount 1000; the same item
        // with target "2" gets 0 auto opens and still 1000 displays.
        for (SplashItem item : items) {
            //如果有默认activity直接跳，只跳一次
            if (!TextUtils.isEmpty(item.getActivity())) {
                item.setAutoOpenHrefCount(1);
            } else if (!TextUtils.isEmpty(item.getHref()) && TextUtils.isEmpty(item.getActivity())
                    && TextUtils.equals(item.getTarget(), "1")) {
                item.setAutoOpenHrefCount(1000);
            } else {
                item.setAutoOpenHrefCount(0);
            }
            // A zero or negative display count from the server becomes 1000; positive values are
            // kept as sent.
            if (item.getDisplayCount() <= 0) {
                item.setDisplayCount(1000);
            }
        }
        // The whole adjusted list replaces the cached items even when it is empty, in which case
        // fastjson writes "[]"; clearExpiredIndex is called only after the new list is stored.
        SplashCache.getInstance(context).setSplashItems(JSON.toJSONString(items));
        SplashCache.getInstance(context).clearExpiredIndex();
        // Downloads start only when at least one item was parsed; images always use network 7, and
        // videos use 4 unless the config changes it below.
        if (items.size() > 0) {
            downloadBackgroundImages(items);
            // 4: WiFi only
            int network = 4;
            // Read after refreshConfig above, so a banner config from this reply is already
            // cached; without one, the earlier cached config or a default SplashConfig decides. A
            // videoNet of 1 switches videos to network 7, and any other value leaves 4.
            SplashConfig splashConfig = getLatestSplashConfig();
            if (splashConfig.getVideoNet() == 1) {
                network = 7;
            }
            downloadVideos(items, network);
        }
    }

    /**
     * Parses the cached banner config as a SplashConfig and falls back to a new default
     * SplashConfig when parsing yields null or throws, so callers never receive null.
     */
    private SplashConfig getLatestSplashConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (SplashConfig) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/splash/request/SplashConfig;", new Object[]{this});
        }
        String config = SplashCache.getInstance(context).getSplashConfig();
        try {
            SplashConfig config1 = JSON.parseObject(config, SplashConfig.class);
            if (config1 != null) {
                return config1;
            }
        } catch (Throwable throwable) {
            TLog.e("SplashTrip", "getLatestSplashConfig", throwable);
        }
        return new SplashConfig();
    }

    /**
     * Caches only the first element of the banner array as the config; an empty array leaves the
     * old cached config in place, and a null config or a missing array throws inside the try and
     * is only logged.
     */
    private void refreshConfig(JSONObject config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, config});
            return;
        }
        try {
            JSONArray banners = config.getJSONArray("banner");
            if (banners.size() > 0) {
                JSONObject bannerConfig = banners.getJSONObject(0);
                SplashCache.getInstance(context).setSplashConfig(bannerConfig.toJSONString());
            }
        } catch (Throwable throwable) {
            TLog.e("SplashRequest", "refreshConfig", throwable);
        }
    }

    /**
     * Queues one download request for each item whose bgimage is non-null; other items are
     * skipped, and when none has one no request is made.
     */
    private void downloadBackgroundImages(List<SplashItem> items) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, items});
            return;
        }
        List<Item> images = new ArrayList<Item>();
        for (SplashItem item : items) {
            String bgimage = item.getBgimage();
            if (bgimage != null) {
                images.add(new Item(bgimage));
            }
        }
        if (images.size() == 0) {
            return;
        }
        Param param = new Param();
        param.bizId = "splash";
        // Context.getDir creates the directory when it is missing; videos use the same path and
        // bizId, so both kinds of file share one store.
        param.fileStorePath = context.getDir("tripdownloads", Context.MODE_PRIVATE).getAbsolutePath();
        param.network = 7;
        TLog.d("SplashRequest", "download dir:" + param.fileStorePath);
        final DownloadRequest request = new DownloadRequest();
        request.downloadList = images;
        request.downloadParam = param;
        // Of these Downloader callbacks, only onDownloadFinish and onFinish change cached state;
        // the others just log.
        Downloader.getInstance().download(request, new DownloadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDownloadStateChange(String url, boolean downloading) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadStateChange.(Ljava/lang/String;Z)V", new Object[]{this, url, new Boolean(downloading)});
                    return;
                }
                TLog.d("SplashRequest", "download onDownloadStateChange:url:" + url +
                        ",isDownloading:" + downloading);
            }

            @Override
            public void onDownloadProgress(int percent) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadProgress.(I)V", new Object[]{this, new Integer(percent)});
                    return;
                }
                TLogger.debug("SplashRequest", "download onDownloadProgress:progress" + percent);
            }

            @Override
            public void onFinish(boolean allSuccess) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onFinish.(Z)V", new Object[]{this, new Boolean(allSuccess)});
                    return;
                }
                TLog.d("SplashRequest", "download onFinish:allSuccess:" + allSuccess);
                // Refreshes SplashCache's index cache when the batch ends, whatever allSuccess is.
                SplashCache.getInstance(getContext(SplashRequest.this)).refreshIndexCache();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadError.(Ljava/lang/String;ILjava/lang/String;)V", new Object[]{this, url, new Integer(errorCode), msg});
                    return;
                }
                TLog.d("SplashRequest", "download onDownloadError:url:" + url +
                        ",errorCode:" + errorCode + ",msg:" + msg);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadFinish.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, url, filePath});
                    return;
                }
                TLog.d("SplashRequest", "download onDownloadFinish:url:" + url + ",filePath:" + filePath);
                // Each finished image is indexed by its URL against the local file path; a failed
                // URL gets no entry, only the log line in onDownloadError.
                SplashCache.getInstance(getContext(SplashRequest.this))
                        .putFileIndex(url, filePath);
            }

            // Without an installed IpChange this override takes no action and does not call
            // networkLimitCallback.
            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onNetworkLimit.(ILcom/taobao/downloader/request/Param;Lcom/taobao/downloader/request/DownloadListener$NetworkLimitCallback;)V", new Object[]{this, new Integer(i), param, networkLimitCallback});
                }
            }
        });
    }

    /**
     * Follows the same flow as downloadBackgroundImages but uses each item's video URL and the
     * network value chosen by parseResponse, and indexes each finished file together with a
     * network label.
     */
    private void downloadVideos(List<SplashItem> items, int network) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/List;I)V", new Object[]{this, items, new Integer(network)});
            return;
        }
        List<Item> images = new ArrayList<Item>();
        for (SplashItem item : items) {
            String bgimage = item.getVideo();
            if (bgimage != null) {
                images.add(new Item(bgimage));
            }
        }
        if (images.size() == 0) {
            return;
        }
        Param param = new Param();
        param.bizId = "splash";
        param.fileStorePath = context.getDir("tripdownloads", Context.MODE_PRIVATE).getAbsolutePath();
        param.network = network;
        TLog.d("SplashRequest", "download dir:" + param.fileStorePath);
        // Creates the store directory if it is missing and logs whether it is writable before the
        // request is queued.
        File ff = new File(param.fileStorePath);
        if (!ff.exists()) {
            ff.mkdirs();
        }
        TLog.d("SplashRequest", "download dir can write:" + ff.canWrite());
        final DownloadRequest request = new DownloadRequest();
        request.downloadList = images;
        request.downloadParam = param;
        Downloader.getInstance().download(request, new DownloadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDownloadStateChange(String url, boolean downloading) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadStateChange.(Ljava/lang/String;Z)V", new Object[]{this, url, new Boolean(downloading)});
                    return;
                }
                TLog.d("SplashRequest", "download onDownloadStateChange:url:" + url + ",isDownloading:" + downloading);
            }

            @Override
            public void onDownloadProgress(int percent) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadProgress.(I)V", new Object[]{this, new Integer(percent)});
                    return;
                }
                TLogger.debug("SplashRequest", "download onDownloadProgress:progress" + percent);
            }

            @Override
            public void onFinish(boolean allSuccess) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onFinish.(Z)V", new Object[]{this, new Boolean(allSuccess)});
                    return;
                }
                TLog.d("SplashRequest", "download onFinish:allSuccess:" + allSuccess);
                SplashCache.getInstance(getContext(SplashRequest.this))
                        .refreshIndexCache();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadError.(Ljava/lang/String;ILjava/lang/String;)V", new Object[]{this, url, new Integer(errorCode), msg});
                    return;
                }
                TLog.d("SplashRequest", "download onDownloadError:url:" + url + ",errorCode:" + errorCode + ",msg:" + msg);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onDownloadFinish.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, url, filePath});
                    return;
                }
                // The label is worked out when each file finishes, not when the request was
                // queued: a network-4 request is always labelled "WiFi", and otherwise
                // detectNetworkType gives "WiFi" or an empty string for the current connection.
                String type = getNetworkType(SplashRequest.this);
                if (network == 4) {
                    type = "WiFi";
                }
                TLog.d("SplashRequest", "download onDownloadFinish:url:" + url + ",filePath:" + filePath + ",network:" + type);
                SplashCache.getInstance(getContext(SplashRequest.this)).putFileIndexWithNetwork(url, filePath, type);
            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onNetworkLimit.(ILcom/taobao/downloader/request/Param;Lcom/taobao/downloader/request/DownloadListener$NetworkLimitCallback;)V", new Object[]{this, new Integer(i), param, networkLimitCallback});
                }
            }
        });
    }

    /**
     * Returns "WiFi" only when Utils.getWifiOr2gOr3G reports "WF"; any other result gives an empty
     * string.
     */
    private String detectNetworkType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        if ("WF".equals(Utils.getWifiOr2gOr3G(context))) {
            return "WiFi";
        } else {
            return "";
        }
    }

    /**
     * Converts the banner array of cache_splash_data60 into SplashItem objects by writing it back
     * to text and parsing it as a typed array. A null section, a missing array or a failed
     * conversion is logged and gives an empty list, so callers never get null.
     */
    private List<SplashItem> parseSplashItems(JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;)Ljava/util/List;", new Object[]{this, data});
        }
        try {
            List<SplashItem> items = JSON.parseArray(data.getJSONArray("banner").toJSONString(), SplashItem.class);
            return items == null ? new ArrayList<SplashItem>() : items;
        } catch (Throwable throwable) {
            TLog.e("SplashRequest", "parseItems", throwable);
        }
        return new ArrayList<SplashItem>();
    }

    /**
     * Static accessors that let the anonymous listeners and SplashResponseTask reach this
     * instance's private context, parseResponse and detectNetworkType.
     */
    public static Context getContext(SplashRequest request) {
        IpChange ipChange = $ipChange;
        return (ipChange instanceof IpChange) ? (Context) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/splash/request/SplashRequest;)Landroid/content/Context;", new Object[]{request}) : request.context;
    }

    /**
     * Called by SplashResponseTask; exceptions from parseResponse are not caught here and reach
     * the task's catch.
     */
    public static void processResponse(SplashRequest request, String response) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/splash/request/SplashRequest;Ljava/lang/String;)V", new Object[]{request, response});
        } else {
            request.parseResponse(response);
        }
    }

    public static String getNetworkType(SplashRequest request) {
        IpChange ipChange = $ipChange;
        return (ipChange instanceof IpChange) ? (String) ipChange.ipc$dispatch("b.(Lcom/taobao/trip/splash/request/SplashRequest;)Ljava/lang/String;", new Object[]{request}) : request.detectNetworkType();
    }
}
