/*
 * Handles a tap on the floating tab. It records the click time, falls back to the page's spm when
 * none was given, sends tracking events, switches to the search feedback URL on search pages, then
 * shows progress and starts the screenshot task on a background executor.
 * PopFeedbackScreenShotListener and PopFeedbackUploadCallback continue the flow and close the
 * progress.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

class PopFeedbackClickHandler implements PopFeedBackView.PopFeedbackClickListener {
    final PopFeedback feedback;
    final Activity activity;
    PopFeedbackClickHandler(PopFeedback feedback, Activity activity) {
        this.feedback = feedback;
        this.activity = activity;
    }

    @Override
    public void onClick() {
        final PopFeedback feedback = this.feedback;
        // Registers the measure that PopFeedbackUploadCallback later commits.
        AppMonitor.register("Feedback", "jump", MeasureSet.create().addMeasure("feedbacktime"));
        // Start time read by PopFeedbackUploadCallback to report the click-to-jump duration.
        feedback.mClickStartTime = System.currentTimeMillis();

        // When show was given no spm, it is taken from the activity or its current fragment.
        if(TextUtils.isEmpty(feedback.mSpm)){
            feedback.mSpm = feedback.getSpmCnt(this.activity);
        }

        HashMap<String, String> map = new HashMap();
        map.put("clickPageSpm", this.feedback.mSpm);
        map.put("feedbackSpm","181.14401711.floatfeedback.d0");


        // This overwrites the singleton's jump URL, and it stays that way until the next show
        // reads config again.
        if(this.feedback.isSearchResultSpm(this.feedback.mSpm)){
            this.feedback.mJumpUrl = "https://market.m.shop.example/app/trip/rx-new-feedback-search/pages/home";

        }
        UniApi.getUserTracker().trackCommitEvent("floatfeedback", null, map);
        // Click props are uploaded only when an A.B part can be taken from the spm.
        if(!TextUtils.isEmpty(PopFeedbackUtil.getSpmAB(this.feedback.mSpm))){
            UniApi.getUserTracker().uploadClickProps(this.feedback.mFeedbackView, "floatfeedback", null, PopFeedbackUtil.getSpmAB(this.feedback.mSpm)+".floatfeedback.d0");
        }

        final UIHelper mUIHelper = this.feedback.mUIHelper;
        mUIHelper.showProgressLegacy("");
        GlobalExecutorService.getInstance().execute(new PopFeedbackScreenShotTask(this));

    }
}
