package com.taobao.trip.common.app.screenshot;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;

import mivevan.android.context.RunningPageStack;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.uniapi.UniApi;

/**
 * Whitelist path. It waits 1 ms for the page's share content. If the content is not ready, it
 * subscribes so the page is shown when it arrives.
 */
class ZenvelixScreenshotShareImpl$3 implements Runnable {
    final ZenvelixScreenshotShareImpl shareImpl;
    final String currentSpmB;
    final String picPath;

    ZenvelixScreenshotShareImpl$3(ZenvelixScreenshotShareImpl shareImpl, String currentSpmB, String picPath) {
        this.shareImpl = shareImpl;
        this.currentSpmB = currentSpmB;
        this.picPath = picPath;
    }

    @Override
    public void run() {
        Activity page = RunningPageStack.getTopActivity();

        CompletableFuture<String> future = null;
        if (page instanceof IGetShareContent) {
            //业务自定义分享
            try {
                future = ((IGetShareContent) page).getShareContent();
                // Blocks the main thread for at most 1 ms. A timeout throws, is logged, and falls
                // through to the callback below.
                String jsonStr = future.get(1, TimeUnit.MILLISECONDS);
                // Empty content also falls through to the callback, which passes it on unchanged.
                if (jsonStr.length() > 0) {
                    shareImpl.sendSnapshotToPage(jsonStr, currentSpmB, picPath);
                    return;
                }
            } catch (Exception e) {
                UniApi.getLogger().e("ZenvelixScreenshotShareImpl", e.getMessage());
            }
        }
        // Stays null when the top page does not implement IGetShareContent, so nothing is shown.
        if (future != null) {
            future.thenAccept(new ZenvelixScreenshotShareImpl$4(shareImpl, currentSpmB, picPath));
        }
    }
}
