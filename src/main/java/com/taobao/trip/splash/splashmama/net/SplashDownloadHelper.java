/*
 * Downloads one splash resource into the file cache on the secondary pool and reports the outcome
 * through SplashDownloadCallback. The background task checks the wifi-only rule and returns the
 * cached path at once when the url is already cached. Otherwise it fetches the resource
 * synchronously, reports bodies over the size limit but still keeps them, saves them through the
 * shared SplashFileManager and calls back with the cache path or a failure reason. Callbacks run
 * on the pool thread, except the empty-url failure, which runs on the caller's thread.
 */
package com.taobao.trip.splash.splashmama.net;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.splash.splashmama.base.SplashRunnableManager;
import com.taobao.trip.splash.splashmama.file.SplashFileManager;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;
import com.taobao.trip.splash.splashmama.utils.SplashMonitorTrackUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

class SplashDownloadHelper {
    /**
     * Package-visible so DeleteCachedFileTask can delete entries through the same manager.
     */
    SplashFileManager fileManager;
    /**
     * Byte limits compared with the body length; a limit of zero or below means no limit.
     */
    private final int wifiSizeLimit;
    private final int mobileSizeLimit;
    public SplashDownloadHelper(SplashFileManager fm, int wifiSizeLimit, int mobileSizeLimit) {
        super();
        this.fileManager = fm;
        this.wifiSizeLimit = wifiSizeLimit;
        this.mobileSizeLimit = mobileSizeLimit;
    }
    
    /**
     * limitType 0 selects wifiSizeLimit, 1 selects mobileSizeLimit, and any other value means no
     * size limit; callback may be null, in which case outcomes are only reported as events.
     */
    public void download(String url, int networkType, int limitType, SplashDownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null url fails immediately with a null url and no failure event.
            if (callback != null) {
                callback.onFailed(null, "url is empty");
            }
        } else {
            SplashRunnableManager.executeInSecondaryPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // networkType为0时仅允许在wifi下下载
                            if (networkType == 0) {
                                // Any result other than "WF" counts as not wifi.
                                if (!"WF".equals(Utils.getWifiOr2gOr3G(StaticContext.getContext()))) {
                                    UniApi.getLogger().w("SplashDownloadHelper", "stop download because network is not wifi");
                                    if (callback != null) {
                                        String reason = "stop download because network is not wifi";
                                        callback.onFailed(url, reason);
                                    }
                                    SplashDiyEventUtils.reportDownloadResourceFailed("no wifi", url);
                                    return;
                                }
                            }
                        byte[] data = null;
                        int sizeLimit = 0;
                        if (limitType == 0) {
                            sizeLimit = wifiSizeLimit;
                        } else if (limitType == 1) {
                            sizeLimit = mobileSizeLimit;
                        }
                        // A cache hit skips both the network and the size check.
                        if (!fileManager.isFileCached(url)) {
                            // The request goes to the url returned by ImageStrategyDecider.a for
                            // the screen size, while the cache is still keyed by the original url.
                            String decidedUrl = ImageStrategyDecider.a(url, SplashDeviceGen.SingletonHolder.INSTANCE.getScreenParams().width, SplashDeviceGen.SingletonHolder.INSTANCE.getScreenParams().height, null);
                            Request request = new RequestImpl(decidedUrl);
                            request.setExtProperty("CheckContentLength", "true");
                            DegradableNetwork network = new DegradableNetwork((Context) null);
                            // syncSend returns the response directly, so this pool thread waits
                            // for it.
                            Response response = network.syncSend(request, (Object) null);
                            byte[] body = data;
                            // Any status other than 200 leaves data null, which ends in a net
                            // error failure.
                            if (response.getStatusCode() == 200) {
                                data = response.getBytedata();
                                body = data;
                                if (data != null) {
                                    body = data;
                                    if (body.length > 0) {
                                        // Example: with a 500000-byte limit, a 600000-byte body
                                        // raises a monitor alarm with the url and size but is
                                        // still saved; with sizeLimit 0 any size passes.
                                        if ((sizeLimit <= 0) || (body.length <= sizeLimit)) {
                                            data = body;
                                        } else {
                                            // 超过大小上限只上报，不中断保存
                                            UniApi.getLogger().e("SplashDownloadHelper", "单资源大小超过限制");
                                            HashMap params = new HashMap();
                                            params.put("splashUrl", url);
                                            params.put("splashFileSize", body.length + "");
                                            data = body;
                                            String alarmMessage = new StringBuilder().append("单资源大小超过限制，上限：").append(sizeLimit).toString();
                                            SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", alarmMessage, params);
                                        }
                                    }
                                }
                            }
                            // data is non-null only after a 200 response with a body; an empty
                            // body also counts as a net error.
                            if (data != null) {
                                if (data.length <= 0) {
                                    if (callback != null) {
                                        String reason = "net error";
                                        callback.onFailed(url, reason);
                                    }
                                    SplashDiyEventUtils.reportDownloadResourceFailed("net error", url);
                                } else if (fileManager.saveCachedFile(data, url)) {
                                    if (callback != null) {
                                        String cachePath = fileManager.getCachePathForUrl(url);
                                        callback.onSuccess(url, cachePath);
                                    }
                                } else {
                                    if (callback != null) {
                                        String reason = "save failed";
                                        callback.onFailed(url, reason);
                                    }
                                    SplashDiyEventUtils.reportDownloadResourceFailed("save failed", url);
                                }
                            } else {
                                if (callback != null) {
                                    String reason = "net error";
                                    callback.onFailed(url, reason);
                                }
                                SplashDiyEventUtils.reportDownloadResourceFailed("net error", url);
                            }
                        } else if (callback != null) {
                            String cachePath = fileManager.getCachePathForUrl(url);
                            callback.onSuccess(url, cachePath);
                        }
                        } catch (Throwable throwable) {
                            if (callback != null) {
                                String reason = "throwable failed";
                                callback.onFailed(url, reason);
                            }
                            SplashDiyEventUtils.reportDownloadResourceFailed("throwable failed", url);
                            UniApi.getLogger().e("SplashDownloadHelper", throwable);
                        }

                    }
                    
    
                });
        }
    
    }
}
