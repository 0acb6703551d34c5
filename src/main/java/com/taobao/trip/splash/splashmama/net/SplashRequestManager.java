/*
 * Drives splash creative resources: it reads download limits from remote config, stores the device
 * identifier used in fetch requests, and exposes the steps a fetch reply goes through. Test bids
 * get an unlimited show frequency and a fresh time window. The files to remove are computed by set
 * difference against the local cache. Each distinct resource URL is checked and handed to
 * SplashDownloadHelper with a SplashBatchDownloadCallback that totals sizes, and stale URLs are
 * deleted on the primary pool. totalDownloadSize is shared with that callback and reset at the
 * start of each batch.
 */
package com.taobao.trip.splash.splashmama.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.splash.splashmama.SplashManager2;
import com.taobao.trip.splash.splashmama.base.SplashRunnableManager;
import com.taobao.trip.splash.splashmama.file.SplashFileManager;
import com.taobao.trip.splash.splashmama.model.SplashCacheData;
import com.taobao.trip.splash.splashmama.model.SplashItem2;
import com.taobao.trip.splash.splashmama.model.SplashNetModel;
import com.taobao.trip.splash.splashmama.splashswitch.SplashSwitch_;
import com.taobao.trip.splash.splashmama.utils.SplashDataUtils;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;
import com.taobao.trip.splash.splashmama.utils.SplashMonitorTrackUtils;

import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.global.SDKUtils;

public class SplashRequestManager {

    private volatile boolean enabled = true;

    volatile String deviceInfo;

    /**
     * Fetch-in-progress flag; the fetch runnable clears it on both failure and finish.
     */
    volatile boolean requesting = false;

    private SplashDownloadHelper downloadHelper;

    private Handler mainHandler;

    /**
     * Running sum of File.length values for the current batch; downloadResources resets it and the
     * batch callback adds to it.
     */
    long totalDownloadSize = 0L;

    /**
     * These defaults apply when config is missing or unparsable; maxTotalSize is compared against
     * byte counts from File.length.
     */
    private int maxResourceCount = 30;
    private int maxImageSize = 500000;
    private int maxVideoSize = 5000000;
    int maxTotalSize = 20000000;

    public SplashRequestManager(SplashFileManager splashFileManager) {

        try {
            SplashSwitch_ splashSwitch_ = new SplashSwitch_();
            UniApi.getConfig().loadConfig(splashSwitch_);
            // Values are parsed in this order, and one bad value jumps to the catch, so earlier
            // fields keep their config values and later ones keep defaults. For example, a
            // non-numeric image size leaves maxResourceCount configured and the other three at
            // their defaults.
            maxResourceCount = Integer.parseInt(splashSwitch_.maxDownloadResourceNum.value);
            maxImageSize = Integer.parseInt(splashSwitch_.imgResourceMaxSize.value);
            maxVideoSize = Integer.parseInt(splashSwitch_.videoResourceMaxSize.value);
            maxTotalSize = Integer.parseInt(splashSwitch_.resourceLimitSize.value);
        } catch (Throwable throwable) {
            UniApi.getLogger().e("SplashManager", throwable);
        }

        // The helper receives the image and video limits once, after parsing, so the per-file
        // limits are fixed at construction.
        downloadHelper = new SplashDownloadHelper(splashFileManager, this.maxImageSize, this.maxVideoSize);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Assigns deviceInfo and returns the same value; the posted identifier step calls it on the
     * main thread.
     */
    static String handleCacheUrl(SplashRequestManager manager, String oaid) {
        return manager.deviceInfo = oaid;
    }

    static boolean checkEnabled(SplashRequestManager manager) {
        throw null;
    }

    static Handler getMainHandler(SplashRequestManager manager) {
        return manager.mainHandler;
    }

    /**
     * 加载debug测试素材
     */
    void handleTestMaterials(SplashNetModel splashNetModel) {
        if (null == splashNetModel || null == splashNetModel.getData() || null == splashNetModel.getData().getSeat()
                || splashNetModel.getData().getSeat().isEmpty()) {
            return;
        }

        // Test bids are only prepared while SplashDecideManager's switch is on.
        if (!SplashDecideManager.Holder.INSTANCE.isSwitchOn()) {
            UniApi.getLogger().w("Splash", "测试素材不处理");
            return;
        }
        UniApi.getLogger().d("Splash", "允许处理测试素材");

        SplashItem2.SeatBean seat = (SplashItem2.SeatBean) splashNetModel.getData().getSeat().get(0);
        if (null != seat && null != seat.getBids()) {
            for (SplashItem2.SeatBean.BidsBean bid : seat.getBids()) {
                if (null == bid) {
                    continue;
                }
                SplashItem2.SeatBean.BidsBean.CreativeBean creativeBean = bid.getCreative();
                // Bids with isOutputRequired set are treated as test material, and only these are
                // rewritten.
                if (null != creativeBean && bid.isOutputRequired()) {
                    UniApi.getLogger().d("SplashManager", "下载资源前check-该素材是测试素材");
                    UniApi.getLogger().d("SplashManager", JSON.toJSONString(creativeBean));
                    if (creativeBean.getShowFrequency() == null) {
                        creativeBean.setShowFrequency(new SplashItem2.SeatBean.BidsBean.CreativeBean.ShowFrequencyBean());
                    }
                    // Test bids get the maximum show frequency, no prediction and a window from
                    // now to 1800 later on getCorrectionTime's clock. These changes are made on
                    // the model in place.
                    creativeBean.getShowFrequency().setValue(Integer.MAX_VALUE);
                    bid.setPredict(false);
                    long now = SDKUtils.getCorrectionTime();
                    bid.setStartTimestamp(now);
                    bid.setEndTimestamp(now + 1800L);
                    UniApi.getLogger().d("SplashManager", JSON.toJSONString(creativeBean));
                    HashMap<String, String> minorData = new HashMap<>();
                    minorData.put("outputRequired", "true");
                    minorData.put("uniqueId", bid.getUniqueId());
                    SplashDiyEventUtils.trackEvent("Zenvelix_SplashScreen_Download_Test_Resource", minorData);
                }
            }
        }
    }

    /**
     * 收集当前需要删除的素材列表
     */
    HashSet collectResourcesToDelete(SplashNetModel splashNetModel) {

        if (null == splashNetModel || null == splashNetModel.getData() || null == splashNetModel.getData().getSeat()
                || splashNetModel.getData().getSeat().isEmpty()) {
            // A null return reaches deleteResources, which then deletes nothing.
            return null;
        }

        SplashItem2.SeatBean seat = (SplashItem2.SeatBean) splashNetModel.getData().getSeat().get(0);
        if (null == seat || null == seat.getBids()) {
            return null;
        }

        // The result is (cached creative URLs plus shown ids) minus this plan's URLs. For example,
        // cache {a, b}, shown {c} and plan {b, d} give {a, c}: b survives because the plan still
        // uses it, and d is never listed.
        HashSet<String> urlSetToDelete = new HashSet<>();

        try {
            // 收集本次素材url(用来和本地对比从而确定要删除的素材列表)
            HashSet<String> urlSetOfThisPlan = new HashSet<>();
            for (SplashItem2.SeatBean.BidsBean bid : seat.getBids()) {
                if (null == bid || null == bid.getCreative()) {
                    continue;
                }
                SplashItem2.SeatBean.BidsBean.CreativeBean creativeBean = bid.getCreative();
                if (null != creativeBean.getImage()) {
                    urlSetOfThisPlan.add(creativeBean.getImage().getValue());
                }
                if (null != creativeBean.getVideo()) {
                    urlSetOfThisPlan.add(creativeBean.getVideo().getValue());
                    urlSetOfThisPlan.add(creativeBean.getVideo().getLastFrameImage());
                }
            }

            SplashCacheData cacheData = SplashManager2.getInstance().getCacheData();

            // 收集本地缓存的素材url
            if (cacheData.bidsById.size() > 0) {
                for (String uniqueId : cacheData.bidsById.keySet()) {
                    SplashItem2.SeatBean.BidsBean bidsBean = cacheData.bidsById.get(uniqueId);
                    if (bidsBean == null || bidsBean.getCreative() == null) {
                        continue;
                    }
                    SplashItem2.SeatBean.BidsBean.CreativeBean creativeBean = bidsBean.getCreative();
                    if (null != creativeBean.getImage()) {
                        urlSetToDelete.add(creativeBean.getImage().getValue());
                    }
                    if (null != creativeBean.getVideo()) {
                        urlSetToDelete.add(creativeBean.getVideo().getValue());
                        urlSetToDelete.add(creativeBean.getVideo().getLastFrameImage());
                    }
                }
            }

            // 收集已展示过的素材url
            urlSetToDelete.addAll(cacheData.showedIds);

            // 记录所有需要保存的素材url -> 取差集剩下的就是需要删除的素材url
            urlSetToDelete.removeAll(urlSetOfThisPlan);
        } catch (Exception e) {
            UniApi.getLogger().e("SplashManager", "updateLocalData error");
        }

        return urlSetToDelete;
    }

    /**
     * 下载素材
     */
    void downloadResources(SplashItem2.SeatBean seatBean) {
        // With no seat, or with no bids below, nothing is downloaded and the size total is not
        // reset.
        if (seatBean == null) return;

        List<SplashItem2.SeatBean.BidsBean> bids = seatBean.getBids();

        boolean isOverseas = false;
        // A region status of 1 marks the batch overseas, which turns on the time-window filter
        // below and is reported with failures.
        if (CountryDetector.getInstance().getRegionStatus() == 1) {
            isOverseas = true;
        }
        if (null == bids || bids.size() <= 0) {
            return;
        }
        // 开始下载
        totalDownloadSize = 0L;
        // urlSet removes duplicates across bids, so a URL shared by two creatives is checked and
        // downloaded once; it is also the list the alarms report.
        HashSet<String> urlSet = new HashSet<>();
        SplashDownloadCallback splashDownloadCallback = new SplashBatchDownloadCallback(this, urlSet, isOverseas);
        for (SplashItem2.SeatBean.BidsBean bidsBean : bids) {
            if (null == bidsBean) {
                continue;
            }
            SplashItem2.SeatBean.BidsBean.CreativeBean creativeBean = bidsBean.getCreative();
            if (null == creativeBean) {
                continue;
            }
            if (isOverseas) {
                long time = SDKUtils.getCorrectionTime();
                // Both bounds are inclusive: a bid whose end equals the current time is still
                // downloaded.
                if (time < bidsBean.getStartTimestamp() || time > bidsBean.getEndTimestamp()) {
                    //超出生效时间段的素材，不下载
                    continue;
                }
            }

            // parts[0] chooses video or image, parts[1] is the main URL, and for video parts[2] is
            // an optional image URL; a missing main URL skips the bid.
            String[] parts = SplashDataUtils.getCreativeParts(creativeBean);
            if (null == parts || TextUtils.isEmpty(parts[1])) continue;

            if ("video".equals(parts[0])) {
                // 视频+图
                if (!urlSet.contains(parts[1])) {
                    urlSet.add(parts[1]);
                    // validateResource only reports; the download below runs whatever it finds.
                    // Type 1 is video and type 0 is image in both calls.
                    validateResource(parts[1], 1);
                    downloadHelper.download(parts[1], 1, 1, splashDownloadCallback);
                }
                if (!TextUtils.isEmpty(parts[2]) && !urlSet.contains(parts[2])) {
                    urlSet.add(parts[2]);
                    validateResource(parts[2], 0);
                    downloadHelper.download(parts[2], 1, 0, splashDownloadCallback);
                }
            } else {
                // 纯图
                if (!urlSet.contains(parts[1])) {
                    urlSet.add(parts[1]);
                    validateResource(parts[1], 0);
                    downloadHelper.download(parts[1], 1, 0, splashDownloadCallback);
                }
            }
        }

        // This check runs after every download has been started, so exceeding maxResourceCount
        // only raises an alarm. For example, 31 distinct URLs against the default 30 raise the
        // alarm, but all 31 are downloaded.
        if (urlSet.size() > maxResourceCount) {
            UniApi.getLogger().w("SplashManager", "下载闪屏资源个数过多=" + urlSet.size());
            HashMap<String, String> minorData = new HashMap<>();
            minorData.put("splashFileCount", "" + urlSet.size());
            minorData.put("splashUrlList", JSON.toJSONString(urlSet));
            SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", "单次下载闪屏数量超限，上限：" + maxResourceCount, minorData);
        }
    }

    /**
     * 删除素材
     */
    void deleteResources(Set urlSet) {
        UniApi.getLogger().d("Splash", "删除资源个数=" + (urlSet == null ? 0 : urlSet.size()));
        SplashDownloadHelper helper = downloadHelper;
        if (urlSet != null && !urlSet.isEmpty()) {
            for (String url : (Set<String>) urlSet) {
                // Each URL is scheduled as its own DeleteCachedFileTask on the primary pool rather
                // than deleted inline.
                SplashRunnableManager.executeInPrimaryPool(new DeleteCachedFileTask(helper, url));
            }
        }
    }

    private void validateResource(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", "invalid splash resource", null);
            return;
        }
        // endsWith is case-sensitive, so a video URL ending in .MP4, or with a query string after
        // .mp4, is reported as unsupported.
        if (type == 1 && !url.endsWith(".mp4")) {
            HashMap<String, String> minorData = new HashMap<>();
            minorData.put("splashUrl", url);
            UniApi.getLogger().e("SplashManager", "invalid splash resource type：" + url);
            SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", "不支持的闪屏视频资源格式", minorData);
            return;
        }
        if (type == 0 && !url.endsWith(".jpg") && !url.endsWith(".png") && !url.endsWith(".jpeg")) {
            HashMap<String, String> minorData = new HashMap<>();
            minorData.put("splashUrl", url);
            UniApi.getLogger().e("SplashManager", "invalid splash resource type：" + url);
            SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", "不支持的闪屏图片资源格式", minorData);
            return;
        }
    }

    /**
     * A single download outside a batch: the caller's callback receives the result, so
     * totalDownloadSize and the batch alarms are not involved.
     */
    public void downloadResource(String url, int type, SplashDownloadCallback callback) {
        downloadHelper.download(url, 1, type, callback);
    }
}
