// Replacement for the face-recognition SDK's extracted face feature: the feature bytes, a result code and the face rectangle.
package com.alibaba.security.biometrics.facerecognition;

import android.graphics.Rect;

public class FaceFeature {

    protected byte[] feature;
    protected int result;
    protected Rect faceRect;

    public FaceFeature(byte[] feature, int result) {
        this.feature = feature;
        this.result = result;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }
}
