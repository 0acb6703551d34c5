// Replacement for the face-recognition SDK's image helper: converts a bitmap to a YUV 4:2:0 semi-planar frame.
package com.alibaba.security.biometrics.facerecognition.utils;

import android.graphics.Bitmap;

public class YUVUtils {

    /**
     * Writes the Y plane, then interleaved chroma for each 2x2 block: V before U when nv21 is
     * true (NV21), U before V otherwise (NV12).
     */
    public static void encodeYUV420SP(byte[] yuv, Bitmap bitmap, boolean nv21) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int yIndex = 0;
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = argb[j * width + i];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[yIndex++] = (byte) clamp(y);
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uvIndex++] = (byte) clamp(nv21 ? v : u);
                    yuv[uvIndex++] = (byte) clamp(nv21 ? u : v);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
