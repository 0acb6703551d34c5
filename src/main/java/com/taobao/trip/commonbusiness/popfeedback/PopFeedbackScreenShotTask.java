package com.taobao.trip.commonbusiness.popfeedback;

import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotMergeProcessImpl;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;

/**
 * Takes the screenshot for a feedback click off the click handler; maps and other special views
 * are merged in. The result goes to PopFeedbackScreenShotListener.
 */
class PopFeedbackScreenShotTask implements Runnable {
    final PopFeedbackClickHandler clickHandler;

    PopFeedbackScreenShotTask(PopFeedbackClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void run() {
        ScreenShotUtils.screenShot(this.clickHandler.activity, new ScreenShotMergeProcessImpl(), new PopFeedbackScreenShotListener(this));
    }
}
