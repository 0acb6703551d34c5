/*
 * Downloads a URL through the network SDK, either blocking in downloadSync or as an async task
 * from downloadFile, which keeps one in-flight future per request key in downloadFutures so
 * repeats are refused and isDownloading can return the running task. When a request asks for SSR
 * headers, downloadSync adds location, status bar height, window width, device id, user agent,
 * cookie and referer headers before sending. Only a 200 status produces a DownloadResponse; every
 * other status and any exception yield null, and statuses of 400 and above are also reported to
 * monitoring.
 */
package mivevan.android.unicorn.urc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.logger.AppLogger;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.H5Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.BiConsumer;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class DownloadManager {
    private static AppLogger logger = URCLogger.getLogger();
    private static volatile DownloadManager instance;
    /**
     * Maps a request key to its running future; entries are removed when the task completes.
     */
    private Map<String, CompletableFuture> downloadFutures = new ConcurrentHashMap<>();

    /**
     * Location failures are caught on their own, so s-location-info is skipped but the size and
     * utdid headers are still added.
     */
    public static void addSsrHeaderArgs(Context context,Map<String,String> ssrHeaders){
        try{
            JSONObject l=new JSONObject();
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            if (locationVO != null) {
                //定位城市信息
                String cityCode = locationVO.getCityCode();
                String cityName = locationVO.getCity();
                String country = locationVO.getCountry();
                String longitude = String.valueOf(locationVO.getLongitude());
                String latitude = String.valueOf(locationVO.getLatitude());
                l.put("cityCode",cityCode);
                l.put("longitude",longitude);
                l.put("latitude",latitude);
                // City and country are URL-encoded as UTF-8, e.g. a space becomes "+", so the JSON
                // value holds only ASCII.
                if (!TextUtils.isEmpty(cityName)) {
                    l.put("cityName",URLEncoder.encode(cityName,"utf-8"));
                }
                if (!TextUtils.isEmpty(country)) {
                    l.put("country",URLEncoder.encode(country,"utf-8"));
                }
            }
            // Added even when no location is available, so the header then carries only this flag.
            l.put("isLocationEnabled",String.valueOf(LocationManager.getInstance().isLocationServiceEnabled()));
            ssrHeaders.put("s-location-info",l.toJSONString());
        }catch (Exception e){
            logger.error("addSsrHeaderArgs","未接入LocationSDK");
        }

        //状态栏和navbar高度
        int statusbarHeight = (int) (StatusBarUtils.getStatusBarHeight(context) / UiUtils.getDensity(context));
        // Pixels are divided by density and truncated, e.g. 72 px at density 3.0 gives "24".
        ssrHeaders.put("s-navbar-height",String.valueOf(statusbarHeight));

        //页面宽度
        int winWidth = (int)(UiUtils.getScreenWidth(context) / UiUtils.getDensity(context));
        // Same conversion as above: 1080 px at density 3.0 gives "360".
        ssrHeaders.put("s-window-width",String.valueOf(winWidth));
        //添加utdid
        ssrHeaders.put("utdid", UniApi.getEnv().getUtdid());
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {

    }

    /**
     * Returns null, not the existing future, when the key is already queued; callers that need
     * that task use isDownloading.
     */
    public CompletableFuture<DownloadResponse> downloadFile(final DownloadRequest request) {
        if (downloadFutures.containsKey(request.key)) {
            logger.debug("download", "任务已在下载队列, %s=%s", request.key, request.url);
            return null;
        }

        final CompletableFuture<DownloadResponse> future = CompletableFuture.supplyAsync(new Supplier<DownloadResponse>() {
            @Override
            public DownloadResponse get() {
                DownloadResponse response = downloadSync(request);
                // Only a non-null result removes the key here; null results and exceptions rely on
                // the whenComplete handler below.
                if (response != null) {
                    logger.debug("download", "下载任务已完成, %s=%s", request.key, request.url);
                    // 请求完成后，从下载队列删除
                    downloadFutures.remove(request.key);
                }
                return response;
            }
        });

        logger.debug("download", "任务加入下载队列, %s=%s", request.key, request.url);
        // 标记下载队列
        downloadFutures.put(request.key, future);
        // 任务结束（含失败）后，从下载队列删除
        future.whenComplete(new BiConsumer<DownloadResponse, Throwable>() {
            @Override
            public void accept(DownloadResponse response, Throwable throwable) {
                // The two-argument remove deletes the entry only while it still maps to this
                // future, so a newer download under the same key stays in place.
                downloadFutures.remove(request.key, future);
            }
        });

        return future;
    }

    /**
     * Blocks for the whole exchange; downloadFile runs it on the async executor.
     */
    public DownloadResponse downloadSync(DownloadRequest request) {
        try {
            Context context = StaticContext.getContext();
            Network network = new DegradableNetwork(context);
            Request defaultRequest = new RequestImpl(request.url);
            // Redirects are not followed, so a 3xx reaches the non-200 branch and returns null
            // without an alarm.
            defaultRequest.setFollowRedirects(false);
            // Connect and read timeouts are 8000 ms each, with one retry set below.
            defaultRequest.setConnectTimeout(8 * 1000);
            defaultRequest.setReadTimeout(8 * 1000);
            defaultRequest.setCharset("UTF-8");
            defaultRequest.setMethod(MethodEnum.GET.getMethod());
            // 默认重试一次
            defaultRequest.setRetryTime(1);

            if (request.addSSRHeader) {
                Map<String,String> ssrHeaders = new HashMap<>();
                addSsrHeaderArgs(context,ssrHeaders);
                String userAgent = H5Utils.getWebviewUA(context, WebSettings.getDefaultUserAgent(context));
                ssrHeaders.put("user-agent",userAgent);
                // The cookie comes from the WebView cookie store for the request URL and is sent
                // under a custom header name.
                ssrHeaders.put("s-cookie", CookieManager.getInstance().getCookie(request.url));
                // 需要加上refer头
                Activity activity = RunningPageStack.getTopActivity();
                // Referer is set only when the top activity exposes its page URL through
                // TrackUrlParams.
                if (activity instanceof TrackUrlParams) {
                    ssrHeaders.put("Referer", ((TrackUrlParams)activity).getPageUrl());
                }
                defaultRequest.setHeaders(ANetworkConverter.c(ssrHeaders));
            }
            Response response = network.syncSend(defaultRequest, context);
            if (response.getStatusCode() == 200) {
                DownloadResponse result = new DownloadResponse();
                result.data = response.getBytedata();
                result.headers.putAll(H5Utils.convertNetworkSdkHeader(response.getConnHeadFields()));
                return result;
            } else {
                Map<String, String> headers = H5Utils.convertNetworkSdkHeader(response.getConnHeadFields());

                String traceId = "";
                // Both spellings of the trace header are checked because the converted map is
                // looked up by exact key.
                if (headers.containsKey("EagleEye-TraceId")) {
                    traceId = headers.get("EagleEye-TraceId");
                } else if (headers.containsKey("eagleeye-traceid")) {
                    traceId = headers.get("eagleeye-traceid");
                }
                logger.debug("download", "下载异常 statusCode=%d EagleEye-TraceId=%s %s=%s", response.getStatusCode(), traceId, request.key, request.url);
                // Only client and server errors raise an alarm; other non-200 statuses are just
                // logged.
                if (response.getStatusCode() >= 400) {
                    JSONObject alarmInfo = new JSONObject();
                    alarmInfo.put("url", request.url);
                    MonitorUtils.monitorAlarmCommitFailed(logger, "network", String.valueOf(response.getStatusCode()), "", alarmInfo);
                }
            }

        } catch (Exception ex) {
            logger.logError("download", ex.getMessage(), ex);
        }
        // Reached on any non-200 status or exception.
        return null;
    }

    /**
     * Returns the in-flight future for a key, or null once it has finished or was never started.
     */
    public CompletableFuture<DownloadResponse> isDownloading(String key) {
        CompletableFuture<DownloadResponse> future = downloadFutures.get(key);
        return future;
    }

    public static class DownloadRequest {
        // 下载请求的唯一key
        public String key;
        public String url;

        //是否添加ssr相关
        boolean addSSRHeader=false;

        public DownloadRequest(String url, String key,boolean addSSRHeader) {
            this.url = url;
            this.key = key;
            this.addSSRHeader = addSSRHeader;
        }
    }

    public static class DownloadResponse {
        /**
         * Body bytes of a 200 response; headers hold that response's converted headers.
         */
        public byte[] data = null;
        public Map<String, String> headers = new HashMap<>();
    }
}
