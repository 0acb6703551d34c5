/*
 * Fetches popup configuration for a page identified by its spm A.B code, preferring a per-page
 * file cache over a network request. requestPopResource returns a CompletableFuture: if
 * loadCacheConfig finds unexpired entries, the future completes at once in cache mode; otherwise
 * an MTOP request goes through FusionBus and onFinish or onFailed completes it. A network response
 * is filtered and written to the cache, updates PoplayerImpl.disablePages, may start image
 * preloading on a background executor and, for one page in prefetch mode, asks PoplayerFactory to
 * pre-render. Cache files live under crm_mtop_cache in the app cache directory, one per spm.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.logger.AppLogger;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.utils.PopTrackUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;

/**
 * 拉取弹窗配置
 */
public class PoplayerRequestManager {

    /**
     * Application context; used only to locate the cache directory.
     */
    private Context context;

    private static PoplayerRequestManager instance;

    private PoplayerRequestManager() {
        context = StaticContext.getApplication();
    }

    public static PoplayerRequestManager getInstance() {
        if (instance == null) {
            instance = new PoplayerRequestManager();
        }
        return instance;
    }

    /**
     * Value carried by the future: success results set popResource and mode, and failures set
     * errorCode and errorMsg.
     */
    public static class PopPopResourceResult {
        boolean isSuccess;
        PopResourceConfigNet.PopResource popResource;
        String mode;
        int errorCode;
        String errorMsg;
    }

    /**
     * 根据crmId清理缓存中对应的配置
     *
     * @param spmAB 页面A.B
     * @param crmId 配置ID
     */
    public boolean cleanCacheConfig(String spmAB, String crmId) {
        // Works on the loaded copy, which already excludes expired entries, so rewriting it also
        // drops those entries from the file.
        PopResourceConfigNet.PopResource popResource = loadCacheConfig(spmAB);
        if (popResource != null && "true".equals(popResource.getSuccess())) {
            List<PopResourceConfigNet.PopResource.PopResult> popResults = popResource.getResult();
            for (int i = 0; i < popResults.size(); i++) {
                PopResourceConfigNet.PopResource.PopResult result = popResults.get(i);
                if (TextUtils.equals(crmId, result.getResource().getString("crmId"))) {
                    // Only the first matching entry is removed; removing by index inside the loop
                    // works because the loop stops right after.
                    popResults.remove(i);
                    break;
                }
            }
            // 存储剩余缓存
            saveCacheConfig(spmAB, popResource, PoplayerLogger.getLogger());
            // Returns true whenever a usable cache was loaded, even if no entry had that crmId.
            return true;
        }

        // False means nothing usable was cached for this page.
        return false;
    }

    public CompletableFuture<PopPopResourceResult> requestPopResource(final AppLogger logger, final String spmAB, String spmLower, final String url, Map<String, String> extraParams, final String mode) {

        logger.d("requestPopResource", "spmAB: %s, mode: %s, spmUrl: %s, pageUrl: %s", spmAB, mode, spmLower, url);
        PopResourceConfigNet.PopResource popResource = loadCacheConfig(spmAB);

        String actualMode = mode;
        if (popResource != null) {
            // A cache hit sets the mode in the extra params to cache; with no request sent, those
            // params reach only the tracking event.
            actualMode = "cache";
        }
        final String tempExtraParams = getExtraParams(spmLower, actualMode, extraParams);

        {
            Map<String, String> trackArgs = new HashMap<>();
            trackArgs.put("spm", spmAB);
            trackArgs.put("url", url);
            trackArgs.put("extraParams", tempExtraParams);
            // The send is tracked before it is known whether the cache will serve the request.
            PopTrackUtils.spmTrackOther("/tbtrip.crm.pop.mtopSend", trackArgs, logger);
        }
        final CompletableFuture<PopPopResourceResult> completableFuture = new CompletableFuture<>();

        if (popResource != null) {
            PopPopResourceResult result = new PopPopResourceResult();
            result.isSuccess = true;
            result.popResource = popResource;
            result.mode = "cache";

            // Completed synchronously, so stages the caller attaches later run on the caller's
            // thread.
            completableFuture.complete(result);
        } else {
            //http配置
            PopResourceConfigNet.PopResourceRequest requestParams = new PopResourceConfigNet.PopResourceRequest();
            requestParams.spm = spmAB;
            requestParams.extraParams = tempExtraParams;
            requestParams.url = url;

            // Unwraps the response object to its data; any other type is logged and converted to
            // null.
            final MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest> topNetTaskMessage = new MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest>(requestParams, PopResourceConfigNet.PopResourceResponse.class) {
                @Override
                public Object convertToNeedObject(Object contentObject) {
                    if (contentObject instanceof PopResourceConfigNet.PopResourceResponse) {
                        return ((PopResourceConfigNet.PopResourceResponse) contentObject).getData();
                    } else {
                        logger.e("requestPopResource", "contentObject != PopResourceResponse");
                    }
                    return null;
                }
            };
            topNetTaskMessage.getParams().put("type", "originaljson");
            topNetTaskMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                    final PopResourceConfigNet.PopResource popResource = (PopResourceConfigNet.PopResource) fusionMessage.getResponseData();

                    // Saved before any checks, because saveCacheConfig itself ignores null or
                    // unsuccessful responses.
                    saveCacheConfig(spmAB, popResource, logger);

                    if (popResource != null && popResource.getDisablePages() != null) {
                        // The static field is shared with PoplayerImpl and is replaced only when
                        // the response carries a list, so a null response keeps the previous
                        // value.
                        PoplayerImpl.disablePages = popResource.getDisablePages();
                        logger.d("updateDisablePagesConfig", "disablePages: " + JSON.toJSONString(PoplayerImpl.disablePages));
                    } else {
                        logger.e("updateDisablePagesConfig", "disablePages == null || popResource.getDisablePages() == null");
                    }
                    // Image preloading stays on when the switch is absent from config.
                    if (UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "crm_preload_image_switch", true)) {
                        if (popResource != null && "true".equals(popResource.getSuccess())) {

                            GlobalExecutorService.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        long startTime = System.currentTimeMillis();
                                        ArrayList<String> imgUrls = new ArrayList<>();
                                        // Searches the serialized result JSON as plain text, so
                                        // image URLs in any field of any entry are found.
                                        String resultStr = JSON.toJSONString(popResource.getResult());
                                        String regex = UniApi.getConfigCenter().getString("trip_crm_pop_config", "crm_preload_image_regex", "(https?:)?//(gw|img|gjusp).alicdn.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|].(gif|jpg|png|webp|jpeg)");
                                        Pattern pattern = Pattern.compile(regex);
                                        Matcher matcher = pattern.matcher(resultStr);
                                        while (matcher.find()) {
                                            String imgUrl = resultStr.substring(matcher.start(), matcher.end());
                                            // Duplicates are compared after H5Utils.fixUrl, and
                                            // collection stops at 10 distinct URLs.
                                            imgUrl = H5Utils.fixUrl(imgUrl);

                                            if (imgUrls.contains(imgUrl)) {
                                                continue;
                                            }
                                            imgUrls.add(imgUrl);

                                            if (imgUrls.size() >= 10) {
                                                break;
                                            }
                                        }

                                        if (!imgUrls.isEmpty()) {
                                            // All collected URLs go to Phenix as one preload
                                            // batch.
                                            Phenix.instance()
                                                    .preload(null, imgUrls)
                                                    .fetch();
                                        }

                                        LogHelper.d("preloadImage", "useTime=%d, %s, %s", System.currentTimeMillis() - startTime, spmAB, JSON.toJSONString(imgUrls));
                                    } catch (Exception e) {
                                        PoplayerLogger.e("preloadImage", e.getMessage(), e);
                                    }
                                }
                            });
                        }
                    }
                    // Pre-rendering is limited to one specific page code and to requests made in
                    // prefetch mode, and it runs only when the response succeeded with at least
                    // one result.
                    if (popResource != null && "181.9476855".equals(spmAB) && "prefetch".equals(mode)) {
                        logger.d("precreateWebview", "success:" + popResource.getSuccess());
                        if ("true".equals(popResource.getSuccess())) {
                            List<PopResourceConfigNet.PopResource.PopResult> popResults = popResource.getResult();
                            if (popResults != null && popResults.size() > 0) {
                                PoplayerFactory.getInstance().preRender(0);
                            }
                        }
                    }
                    // Reported as success even when the response is null or its success flag is
                    // not true, so consumers must inspect popResource.
                    PopPopResourceResult result = new PopPopResourceResult();
                    result.isSuccess = true;
                    result.popResource = popResource;
                    // On the network path this holds the caller's mode, never cache.
                    result.mode = mode;
                    completableFuture.complete(result);
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    logger.e("requestPopResource", String.format("onFailed: %s, %s", fusionMessage.getErrorCode(), fusionMessage.getErrorDesp()));

                    // Failures still complete the future normally rather than exceptionally.
                    PopPopResourceResult result = new PopPopResourceResult();
                    result.isSuccess = false;
                    result.errorCode = fusionMessage.getErrorCode();
                    result.errorMsg = fusionMessage.getErrorDesp();
                    completableFuture.complete(result);
                }
            });
            FusionBus.getInstance().dispatch(topNetTaskMessage);
        }
        // On the network path this is returned before either callback has run.
        return completableFuture;
    }


    private void saveCacheConfig(String spmab, PopResourceConfigNet.PopResource popResource, AppLogger logger) {
        try {
            // Writes only for a successful response with the cache switch on (default on);
            // otherwise the existing file is left unchanged.
            if (popResource != null && "true".equals(popResource.getSuccess()) && UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "crm_mtop_cache_switch", true)) {
                int cacheHours = UniApi.getConfigCenter().getInt("trip_crm_pop_config", "crm_cache_hours", 72);
                List<PopResourceConfigNet.PopResource.PopResult> popResults = new ArrayList<>();
                for (PopResourceConfigNet.PopResource.PopResult result : popResource.getResult()) {
                    JSONObject popRes = result.getResource();
                    // Only entries that opt in with clientCacheEnabled are considered.
                    if (popRes.getBooleanValue("clientCacheEnabled")) {
                        long currentTime = System.currentTimeMillis();
                        long startTime = popRes.getLongValue("clientCacheStartTime");
                        long endTime = popRes.getLongValue("clientCacheEndTime");

                        // Caps the lifetime at cacheHours after the start; with the default of 72
                        // and a start of 0, maxEndTime is 259,200,000 ms, so any later
                        // clientCacheEndTime is cut to that value.
                        long maxEndTime = startTime + (cacheHours * 60L * 60 * 1000);
                        if (maxEndTime < endTime) {
                            logger.d("saveCacheConfig", "重置缓存时间 clientCacheEndTime=" + maxEndTime);
                            endTime = maxEndTime;
                        }

                        // The window is half-open, with the start included and the end excluded,
                        // so entries that have not started yet are not saved.
                        if (currentTime >= startTime && currentTime < endTime) {
                            popResults.add(result);
                        }
                    }
                }

                File dir = new File(context.getCacheDir(), "crm_mtop_cache");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The file name is the spm string itself.
                File file = new File(dir, spmab);
                if (popResults.size() > 0) {
                    String value = JSON.toJSONString(popResults);
                    boolean writeResult = FileUtil.writeBytesToFile(value.getBytes(), file);
                    // A failed write deletes the file so that stale content is not read back
                    // later.
                    if (!writeResult) {
                        logger.d("saveCacheConfig", "write error: " + file.getAbsolutePath());
                        file.delete();
                    }
                } else {
                    // With no cacheable entries, this page's old cache file is removed.
                    file.delete();
                }
            }
        } catch (Exception e) {
            logger.logError("saveCacheConfig", e.getMessage(), e);
        }
    }

    public PopResourceConfigNet.PopResource loadCacheConfig(String spmab) {
        try {
            File dir = new File(context.getCacheDir(), "crm_mtop_cache");
            // With the switch off, reads return null but existing files are kept.
            if (!dir.exists() || !UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "crm_mtop_cache_switch", true)) {
                return null;
            }

            File file = new File(dir, spmab);
            if (file.exists()) {
                String value = FileUtil.readFileText(file.getAbsolutePath());
                List<PopResourceConfigNet.PopResource.PopResult> popResults = JSON.parseArray(value, PopResourceConfigNet.PopResource.PopResult.class);
                if (popResults == null || popResults.size() <= 0) {
                    return null;
                }

                List<PopResourceConfigNet.PopResource.PopResult> results = new ArrayList<>();
                for (PopResourceConfigNet.PopResource.PopResult result : popResults) {
                    JSONObject popRes = result.getResource();
                    // The window is checked again against the stored clientCacheEndTime; the cap
                    // applied in saveCacheConfig only decided what to save and is not written into
                    // the entry.
                    if (popRes.getBooleanValue("clientCacheEnabled")) {
                        long currentTime = System.currentTimeMillis();
                        long startTime = popRes.getLongValue("clientCacheStartTime");
                        long endTime = popRes.getLongValue("clientCacheEndTime");
                        if (currentTime >= startTime && currentTime < endTime) {
                            results.add(result);
                        }
                    }
                }

                if (results.size() > 0) {
                    // Rebuilds a response marked success that holds only the live entries; other
                    // response fields, such as disablePages, are not part of the cache.
                    PopResourceConfigNet.PopResource popResource = new PopResourceConfigNet.PopResource();
                    popResource.setSuccess("true");
                    popResource.setResult(results);
                    return popResource;
                } else {
                    // A file whose entries have all expired is deleted.
                    file.delete();
                }
            }
        } catch (Exception e) {
            PoplayerLogger.e("loadCacheConfig", e.getMessage(), e);
        }

        // Null covers a missing directory or file, the switch being off, empty content and any
        // read or parse error.
        return null;
    }

    /**
     * Builds the JSON string sent as extraParams; the caller's map is added last, so its keys
     * override the built-in ones.
     */
    public String getExtraParams(String spmUrl, String mode, Map<String, String> extraParams) {
        // This local map shadows the context field inside this method.
        Map<String, String> context = new HashMap<>();
        //描述：应用id
        context.put("client", MetaData.getMetaValue("poplayer_appkey"));
        //描述：用户的spm编码
        context.put("preSpm", spmUrl);
        context.put("deviceUid", UniApi.getLogin().getUserId());
        if (mode != null) {
            //描述：模式
            context.put("mode", mode);
        }
        context.put("pushOpened", String.valueOf(NotificationManagerCompat.from(StaticContext.getContext()).areNotificationsEnabled()));
        if (extraParams != null) {
            context.putAll(extraParams);
        }

        return JSON.toJSONString(context);
    }
}
