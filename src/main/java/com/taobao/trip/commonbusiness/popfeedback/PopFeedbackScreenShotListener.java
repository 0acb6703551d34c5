/*
 * Receives the screenshot task's result. On failure it closes the progress and opens the feedback
 * page with the page spm and URL but no image. On success it passes the bitmap to
 * PopFeedback.uploadScreenShot, where the upload callback opens the page.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotListener;

class PopFeedbackScreenShotListener implements ScreenShotListener {
    final PopFeedbackScreenShotTask task;
    PopFeedbackScreenShotListener(PopFeedbackScreenShotTask task) {
        this.task = task;
    }

    @Override
    public void onFailed() {
        final PopFeedback feedback = this.task.clickHandler.feedback;
        feedback.mUIHelper.dismissProgress();
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(feedback.mSpm)) {
            b.putString("feedback_spm", feedback.mSpm);
        }

        if (!TextUtils.isEmpty(feedback.mPageUrl)) {
            b.putString("feedback_url", feedback.mPageUrl);
        }

        // Uses the same feedbackType value "0" as the upload path.
        b.putString("feedbackType", "" + 0);
        NavHelper.openPage(this.task.clickHandler.activity, feedback.mJumpUrl, b);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        final PopFeedback feedback = this.task.clickHandler.feedback;
        final Activity activity = this.task.clickHandler.activity;
        feedback.uploadScreenShot(activity, bitmap);

        // Closed once the upload has been started; the upload callback also calls dismissProgress.
        feedback.mUIHelper.dismissProgress();
    }
}
