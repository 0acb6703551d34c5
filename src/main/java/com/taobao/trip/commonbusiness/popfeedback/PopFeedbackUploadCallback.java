/*
 * Handles the result of the screenshot upload. On completion it closes the progress and deletes
 * the local file. If the first uploaded photo has a remote URL, it commits the click-to-jump time
 * and opens the feedback page with the spm, page URL and image URL. On failure it only closes the
 * progress and deletes the file.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

class PopFeedbackUploadCallback implements PhotoUploadHelper.OnUploadPhotoCallback {
    final PopFeedback feedback;
    final String imagePath;
    final Activity activity;
    PopFeedbackUploadCallback(PopFeedback feedback, String imagePath, Activity activity) {
        this.feedback = feedback;
        this.imagePath = imagePath;
        this.activity = activity;
    }

    @Override
    public void onUploadPhotoComplete(ArrayList<PhotoModel> uploadFinishedList) {
        feedback.mUIHelper.dismissProgress();
        // The local file is deleted once the upload finishes, whatever the outcome.
        FileUtil.deleteFile(imagePath);
        // Only the first entry is used, and a missing or empty upload URL means no page opens.
        if (uploadFinishedList != null && uploadFinishedList.size() > 0) {
            PhotoModel photoModel = (PhotoModel)uploadFinishedList.get(0);
            if (!TextUtils.isEmpty(photoModel.getUploadUrl())) {
                Bundle b = new Bundle();
                if(!TextUtils.isEmpty(feedback.mSpm)){
                    b.putString("feedback_spm",feedback.mSpm);
                }

                if (!TextUtils.isEmpty(feedback.mPageUrl)) {
                    b.putString("feedback_url", feedback.mPageUrl);
                }

                // Passes the uploaded image's remote URL to the feedback page.
                b.putString("imgUrl", photoModel.getUploadUrl());
                b.putString("feedbackType", "" + 0);
                UniApi.getLogger().d("FeedBackDisplay", "###localPath = " + photoModel.getOriginalPath() + ",url=" + photoModel.getUploadUrl());
                // mClickStartTime is set in PopFeedbackClickHandler.onClick. It is unboxed here, so a null
                // would throw.
                AppMonitor.Stat.commit("Feedback", "jump", System.currentTimeMillis() - feedback.mClickStartTime.longValue());
                NavHelper.openPage(activity, feedback.mJumpUrl, b);
            }

        }
    }

    @Override
    public void onUploadPhotoFailed(int i, String s) {
        // A failed upload closes the progress and removes the local file, and no page opens.
        feedback.mUIHelper.dismissProgress();
        FileUtil.deleteFile(imagePath);
    }

    @Override
    public void onUploadPhotoStart() {
    }
}
