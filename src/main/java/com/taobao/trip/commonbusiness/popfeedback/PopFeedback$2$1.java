package com.taobao.trip.commonbusiness.popfeedback;

import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotMergeProcessImpl;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;

/**
 * Takes the screenshot for a feedback click off the click handler; maps and other special views
 * are merged in. The result goes to PopFeedback$2$1$1.
 */
class PopFeedback$2$1 implements Runnable {
    final PopFeedback$2 this$1;

    PopFeedback$2$1(PopFeedback$2 outer) {
        this.this$1 = outer;
    }

    @Override
    public void run() {
        ScreenShotUtils.screenShot(this.this$1.activity, new ScreenShotMergeProcessImpl(), new PopFeedback$2$1$1(this));
    }
}
