package com.taobao.trip.common.app.screenshot;

import java9.util.function.Consumer;

import app.bridge.ConsumerUtils;

/**
 * Receives the page's share content when it completes and passes it straight to
 * sendSnapshotToPage. There is no "false" handling and no jump type is added.
 */
class ZenvelixScreenshotShareImpl$4 implements Consumer<String> {

    final ZenvelixScreenshotShareImpl shareImpl;
    final String currentSpmB;
    final String picPath;

    ZenvelixScreenshotShareImpl$4(ZenvelixScreenshotShareImpl shareImpl, String currentSpmB, String picPath) {
        this.shareImpl = shareImpl;
        this.currentSpmB = currentSpmB;
        this.picPath = picPath;
    }

    @Override
    public void accept(String jsonStr) {
        shareImpl.sendSnapshotToPage(jsonStr, currentSpmB, picPath);
    }

    @Override
    public Consumer andThen(Consumer after) {
        return ConsumerUtils.andThen(this, after);
    }


}
