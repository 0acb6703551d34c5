package com.taobao.trip.common.app.screenshot;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java9.util.concurrent.CompletableFuture;

import app.bridge.JsonObjectFactory;
import app.bridge.JsonPairFactory;

/**
 * Runs on the main thread once the server reports the feedback router. Pages that implement
 * IGetShareContent supply their own content, racing a 100 ms timeout. Other pages get the default
 * payload.
 */
class ZenvelixScreenshotShareImpl$2 implements Runnable {
    final ZenvelixScreenshotShareImpl shareImpl;
     final String currentSpmB;
     final String picPath ;
     /**
      * Set by whichever of the timeout runnable and the reply consumer runs first. The other then
      * does nothing.
      */
     boolean finished ;
    
    ZenvelixScreenshotShareImpl$2(ZenvelixScreenshotShareImpl shareImpl, String currentSpmB, String picPath) {
        this.shareImpl = shareImpl;
        this.currentSpmB = currentSpmB;
        this.picPath = picPath;
        finished = false;
    }
    @Override
    public void run() {
        Activity page = RunningPageStack.getTopActivity();


        if (page instanceof IGetShareContent) {
            try {
                CompletableFuture<String> json = ((IGetShareContent) page).getShareContent();

                //添加100ms的超时回调后，如果约定的getShareContent回调没有回来，执行默认的截屏分享逻辑
                new Handler(Looper.getMainLooper()).postDelayed(new ZenvelixScreenshotShareImpl$2$1(ZenvelixScreenshotShareImpl$2.this), 100);

                json.thenAccept(new ZenvelixScreenshotShareImpl$2$2(ZenvelixScreenshotShareImpl$2.this));

            } catch (Exception e) {
                UniApi.getLogger().e("ZenvelixScreenshotShareImpl", e.getMessage());
            }
            return;
        }
        // 没有 getShareContent 的情况
        page = RunningPageStack.getTopActivity();

        if (page != null) {
            String pageUrlDefault = "";
            if (page instanceof TrackUrlParams) {
                pageUrlDefault = ((TrackUrlParams) page).getPageUrl();
            }

            JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                    "share_type",
                    "share_type_jump"
            );
            JSONArray shareMultiTypes = new JSONArray();

            shareMultiTypes.add(shareExt);

            // Default payload: the page url as the feedback url, the screenshot path as the
            // business image, and one jump share type.
            JSONObject params = JsonPairFactory.pairsOf(
                    "snapshot_feedback_url",
                    pageUrlDefault,
                    "biz_image_url",
                    picPath
            );

            params.put("spm_b", currentSpmB);
            params.put("un_flutter", "true");
            params.put("share_multi_types", shareMultiTypes.toJSONString());
            params.put("flutter_path", "/fshare/snapshot");
            params.put("_fli_background_transparent", "true");

            shareImpl.sendSnapshotToPage(params.toJSONString(), currentSpmB, picPath);
        }
    }
}
