package com.taobao.trip.common.app.screenshot;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.page.TrackUrlParams;

import app.bridge.JsonObjectFactory;
import app.bridge.JsonPairFactory;

/**
 * Timeout fallback, posted 100 ms after the page is asked for share content. It opens the default
 * share page if the page's reply has not arrived yet.
 */
class ZenvelixScreenshotShareImpl$2$1 implements Runnable {
    
    final  ZenvelixScreenshotShareImpl$2 outer;
    
    ZenvelixScreenshotShareImpl$2$1(ZenvelixScreenshotShareImpl$2 outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        // The finished flag is shared with the reply consumer. Whichever runs first proceeds and
        // the other returns.
        if (outer.finished) {
            return;
        }
        outer.finished = true;
        Activity page = RunningPageStack.getTopActivity();

        if (page != null) {
            String pageUrlDefault = "";
            if (page instanceof TrackUrlParams) {
                pageUrlDefault = ((TrackUrlParams) page).getPageUrl();
            }

            // Same default payload as the no-IGetShareContent branch: page url, screenshot path
            // and a single jump share type.
            JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                    "share_type",
                    "share_type_jump"
            );
            JSONArray shareMultiTypes = new JSONArray();

            shareMultiTypes.add(shareExt);

            JSONObject params = JsonPairFactory.pairsOf(
                    "snapshot_feedback_url",
                    pageUrlDefault,
                    "biz_image_url",
                    outer.picPath
            );

            params.put("spm_b", outer.currentSpmB);
            params.put("un_flutter", "true");
            params.put("share_multi_types", shareMultiTypes.toJSONString());
            params.put("flutter_path", "/fshare/snapshot");
            params.put("_fli_background_transparent", "true");

            outer.shareImpl.sendSnapshotToPage(params.toJSONString(), outer.currentSpmB, outer.picPath);
        }
    }
}
