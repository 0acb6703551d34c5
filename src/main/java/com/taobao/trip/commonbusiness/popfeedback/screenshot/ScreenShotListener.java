/*
 * Callback that receives the result of a screenshot attempt.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.graphics.Bitmap;

/**
 * 截屏结果回调
 */
public interface ScreenShotListener {

    void onSuccess(Bitmap bitmap);

    void onFailed();
}
