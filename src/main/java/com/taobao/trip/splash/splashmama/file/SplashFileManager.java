/*
 * Maps resource URLs to files in a private splash cache directory and picks which stored splash
 * bid to show. Each URL becomes a file named by its MD5 text hash under the directory set by init,
 * and the path, existence, delete and save methods all build that name the same way.
 * buildCacheData reads the stored seat and show counts from SplashSharedPreferences. It filters
 * bids by time window and resource paths, then fills a SplashCacheData with the usable bids,
 * expired resource values, the chosen primary bid and the longest timeout. init should run first,
 * because until then cacheDir is null.
 */
package com.taobao.trip.splash.splashmama.file;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.downloader.util.Md5Util;
import com.taobao.trip.splash.splashmama.model.SplashCacheData;
import com.taobao.trip.splash.splashmama.model.SplashCountModel;
import com.taobao.trip.splash.splashmama.model.SplashItem2;
import com.taobao.trip.splash.splashmama.utils.SplashDataUtils;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;

import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

public class SplashFileManager {
    /**
     * 开屏目录
     */
    private File cacheDir;
    private String resolveCachePath(String shortUrl) {
        // While cacheDir is still null the prefix is empty, so the result is '/' followed by the
        // hash.
        return (cacheDir == null ? "" : cacheDir.getAbsolutePath()) + '/' + shortUrl;
    }

    /**
     * Returns where the file for url would live without checking that it exists; returns null for
     * an empty url or an empty hash.
     */
    public String getCachePathForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String shortUrl = Md5Util.getTextMd5(url);
        if (TextUtils.isEmpty(shortUrl)) {
            return null;
        }

        return resolveCachePath(shortUrl);
    }

    /**
     * A missing seat or an empty bid list yields an empty result that still carries the stored
     * count model.
     */
    public SplashCacheData buildCacheData(int reason) {

        SplashCountModel countModel = SplashSharedPreferences.getCountModel();
        SplashItem2.SeatBean item = SplashSharedPreferences.getSeatBean();
        if (item == null) {
            SplashCacheData empty = new SplashCacheData();
            empty.countModel = countModel;
            return empty;
        }
        List<SplashItem2.SeatBean.BidsBean> allBids = item.getBids();
        if (allBids == null || allBids.size() == 0) {
            SplashCacheData empty = new SplashCacheData();
            empty.countModel = countModel;
            return empty;
        }

        // Show counts are keyed by the strategy id as a string; a missing map is replaced by an
        // empty one, so each lookup below yields 0.
        Map<String, Integer> id2count = null;
        if (countModel != null) {
            id2count = countModel.getId2count();
        }
        if (id2count == null) {
            id2count = new HashMap<>();
        }
        long nowTime = SDKUtils.getCorrectionTime();
        SplashCacheData result = new SplashCacheData();
        result.pendingCount = 0;
        boolean isOverseas = CountryDetector.getInstance().getRegionStatus() == 1;

        for (SplashItem2.SeatBean.BidsBean bid : allBids) {
            if (bid == null) {
                continue;
            }

            String strategyId = "" + bid.getStrategyId();
            if (TextUtils.isEmpty(strategyId)) {
                continue;
            }

            SplashItem2.SeatBean.BidsBean.CreativeBean creative = bid.getCreative();
            if (creative == null) {
                continue;
            }

            if (creative.getImage() == null && creative.getVideo() == null) {
                //没有图片和视频都不能下载
                continue;
            }

            // A bid is live on the half-open window [start, end): with start 100 and end 200, a
            // time of 200 is already expired. Bids that have not started are skipped silently.
            // Expired bids first add their image value, video value and video last-frame value to
            // showedIds, then are skipped.
            if(nowTime < bid.getStartTimestamp() || nowTime >= bid.getEndTimestamp()){
                if(nowTime< bid.getStartTimestamp()){
                    //尚未开始的不处理
                }else {
                    if (creative.getImage() != null) {
                        String value = creative.getImage().getValue();
                        result.showedIds.add(value) ;
                    }
                    if (creative.getVideo() != null) {
                        String value = creative.getVideo().getValue();
                        result.showedIds.add(value) ;

                        String lastFrameImage = creative.getVideo().getLastFrameImage();
                        result.showedIds.add(lastFrameImage) ;                    }
                }
                continue;
            }

            // A missing or zero show frequency is written back onto the creative as
            // Integer.MAX_VALUE, so the show count never caps such bids.
            if (creative.getShowFrequency() == null) {
                creative.setShowFrequency(new SplashItem2.SeatBean.BidsBean.CreativeBean.ShowFrequencyBean());
            }
            if (creative.getShowFrequency().getValue() == 0){
                creative.getShowFrequency().setValue(Integer.MAX_VALUE);
            }
            Integer countInt = id2count.get(strategyId);
            int showedCount = countInt == null ? 0 : countInt;

            // The kind is in [0] and the main URL in [1]; for video, the extra URL is in [2]. A
            // bid is dropped when no main path can be built, and a top-view video also needs the
            // extra path.
            String[] creativeParts = SplashDataUtils.getCreativeParts(creative);
            if(creativeParts == null){
                continue;
            }
            if("image".equals(creativeParts[0])){
                String localResPath = getCachePathForUrl(creativeParts[1]);
                if(TextUtils.isEmpty(localResPath)){
                    continue;
                }
                creative.getImage().setLocalResPath(localResPath);
            }else if("video".equals(creativeParts[0])){
                String localResPath = getCachePathForUrl(creativeParts[1]);
                String localExtraResPath = getCachePathForUrl(creativeParts[2]);
                if(TextUtils.isEmpty(localResPath)){
                    continue;
                }
                if(bid.isTopView() && TextUtils.isEmpty(localExtraResPath)){
                    continue;
                }
                creative.getVideo().setLocalResPath(localResPath);
                creative.getVideo().setLocalExtraResPath(localExtraResPath);
            }else {
                continue;
            }

            // A bid without a uniqueId gets one built from its strategy and creative ids; for
            // example, strategy 7 and creative 42 give creativeId_7_42.
            String uniqueId = bid.getUniqueId();
            if (TextUtils.isEmpty(uniqueId)) {
                //uniqueId为空 补上
                uniqueId = "creativeId_" + strategyId + "_" + bid.getCreativeId();
            }
            // A later bid with the same id replaces the earlier one here, but both stay in
            // identifies whatever their show count.
            result.bidsById.put(uniqueId, bid);
            SplashCacheData.SplashCacheIdentify identify = new SplashCacheData.SplashCacheIdentify(uniqueId, bid.getStrategyId(), showedCount,
                    creative.getShowFrequency().getValue());
            result.identifies.add(identify);

            // 已经展示过了，不做处理
            if (showedCount < creative.getShowFrequency().getValue()) {
                // 找出首选bid
                if (result.primaryBid == null && !bid.isPredict()) {
                    // Only bids shown fewer times than their frequency compete. The first such
                    // non-predict bid is taken here, but the overseas alimama case and the
                    // outputRequired case below overwrite primaryBid whenever they match, so the
                    // last match in list order wins. With bids A (plain), B (alimama, overseas)
                    // and C (outputRequired), C is chosen.
                    result.primaryBid = bid;
                }

                // 海外用户优先使用alimama的非预估资源
                if (isOverseas && "alimama".equalsIgnoreCase(bid.getSource())  && !bid.isPredict()) {
                    result.primaryBid = bid;
                }
                if (bid.isOutputRequired()) {
                    // Every outputRequired match is logged and reported as a tracked event, not
                    // only the one that ends up chosen.
                    UniApi.getLogger().d("SplashManager", new StringBuilder("测试素材入选可用列表，优先使用测试资源：").append(JSON.toJSONString(bid)).toString());
                    result.primaryBid = bid;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("outputRequired", "true");
                    params.put("uniqueId", uniqueId);
                    SplashDiyEventUtils.trackEvent("Zenvelix_SplashScreen_Use_Test_Resource", params);
                }
            }
            // pendingCount ends as the largest timeout among live bids with usable paths,
            // regardless of show count; timeouts 300, 800 and 500 give 800.
            if (result.pendingCount < bid.getTimeOut()) {
                result.pendingCount = bid.getTimeOut();
            }
        }
        result.countModel = countModel;
        return result;
    }
    public void init(Context ctx) {
        // Without a context the directory is left as it was.
        if (ctx == null) {
            UniApi.getLogger().e("SplashFileManager", "init context is null");
            return;
        }

        // The directory is rebuilt when it was never set or has since been removed from disk; a
        // failed mkdirs is tried once more and its result is not checked.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = new File(ctx.getFilesDir(), "zenvelix_splash/");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                cacheDir.mkdirs();
            }
        }

    }


    /**
     * 判断文件是否缓存过
     *
     * @param url 文件url
     * @return 如果已经缓存过，则返回true，否则返回false（注意：不保证缓存下来的文件完整）
     */
    public boolean isFileCached(@NonNull String url) {
        // Any exception while hashing or checking the file counts as not cached.
        try {
            String shortUrl = Md5Util.getTextMd5(url);
            UniApi.getLogger().d("SplashManager", "isFileExist(), shortUrl " + shortUrl + "url:" + url);
            if (TextUtils.isEmpty(shortUrl)) {
                return false;
            }
            String path = resolveCachePath(shortUrl);
            File cacheFile = new File(path);
            return cacheFile.exists();
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 删除相应url的缓存数据
     *
     * @param url 文件url
     * @return 删除成功返回<code>true</code>,否则<code>false</code>
     */
    public boolean deleteCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String shortUrl = Md5Util.getTextMd5(url);
            if (TextUtils.isEmpty(shortUrl)) {
                return false;
            }
            String path = resolveCachePath(shortUrl);
            File cacheFile = new File(path);
            // File.delete returns false when no file exists, so a missing entry reads as a failed
            // delete.
            return cacheFile.delete();
        } catch (Throwable e) {
            UniApi.getLogger().w("SplashManager", e);
        }
        return false;
    }

    /**
     * 保存url数据到本地磁盘
     *
     * @param content 数据内容
     * @param url     请求url
     * @return 保存成功返回<code>true</code>，失败返回<code>false</code>
     */
    public boolean saveCachedFile(byte[] content, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String shortUrl = Md5Util.getTextMd5(url);
        if (TextUtils.isEmpty(shortUrl)) {
            return false;
        }

        String path = resolveCachePath(shortUrl);
        // Content is written under the final name plus "tmp" and then renamed, so the final name
        // appears only after the whole file is written and closed.
        File fileTmp = new File(path + "tmp");

        File dir = new File(fileTmp.getParent());
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }

        boolean result = false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(fileTmp));
            os.write(content);
            os.close();
            // Cleared after a successful close so the finally block does not close the stream a
            // second time.
            os = null;
            result = fileTmp.renameTo(new File(path));
        } catch (Throwable e) {
            // Any failure, such as a null content array throwing on write, removes the partial
            // temp file and leaves result false.
            if (fileTmp.exists()) {
                fileTmp.delete();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

        }

        return result;
    }


}
