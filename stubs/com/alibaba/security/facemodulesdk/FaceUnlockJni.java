// Stand-in for the native face-unlock engine: the native library is not available here, so it never loads,
// is never enabled and every engine call fails.
package com.alibaba.security.facemodulesdk;

import android.content.Context;

public class FaceUnlockJni {

    public static final int FACE_FEATURE_LENGTH = 128;

    /** Error code returned by every engine call. */
    private static final int NOT_LOADED = 10006;

    public static boolean isLoaded = false;

    public static boolean load(Context context) {
        return false;
    }

    public static boolean IsEnabled() {
        return false;
    }

    public static int GetVersion() {
        return 0;
    }

    public static int Init(int width, int height, boolean detect, int angle, String modelPath) {
        return NOT_LOADED;
    }

    public static void Release() {
    }

    public static int SetRegisteredTemplate(float[] template) {
        return NOT_LOADED;
    }

    public static int DoFaceVerification(byte[] yuv, int[] faceRect, float[] feature, float[] score) {
        return NOT_LOADED;
    }

    public static int ExtractFaceFeatureFromImage(byte[] yuv, int width, int height, int angle, int[] faceRect, float[] feature) {
        return NOT_LOADED;
    }

    public static int CalculateSimilarityScore(float[] registered, float[] current, int length, float[] score) {
        return NOT_LOADED;
    }
}
