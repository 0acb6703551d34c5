package com.taobao.trip.commonbusiness.ui.ocr.common;

import android.hardware.Camera;

/**
 * The camera was opened and its preview size chosen.
 */
public interface IOnCameraSetUpCallBack {
    void onCameraSetUpCallBack(Camera.Size size);
}
