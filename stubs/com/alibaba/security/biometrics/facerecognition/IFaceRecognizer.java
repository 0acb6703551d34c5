// Replacement for the face-recognition SDK's recognizer interface that SecurityFaceRecognizer implements.
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public interface IFaceRecognizer {
    int init(Context context, Bundle params);

    void release();

    int getStatus();

    String getVersion();

    FaceFeature extractFeature(Bitmap bitmap);

    FaceFeature extractFeature(byte[] yuvData, int width, int height, int rotation);

    FaceRecognitionResult recognize(Bitmap bitmap, byte[] facemodel);

    FaceRecognitionResult recognize(byte[] data, int width, int height, int angle, byte[] facemodel);

    FaceRecognitionResult recognize(byte[] facemodelData1, byte[] facemodelData2);
}
