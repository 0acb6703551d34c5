package mivevan.android.launcher;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Plain stand-in for the device's native YUV to JPEG encoder under the host, registered for every run in
 * robolectric.properties: compressToJpeg turns the rectangle of an NV21 image (the camera's preview frames) into RGB
 * and writes it as a JPEG.
 */
@Implements(YuvImage.class)
public class PlainYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] yuv = image.getYuvData();
        int[] strides = image.getStrides();
        int[] argb = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int c = 298 * ((yuv[y * strides[0] + x] & 0xff) - 16) + 128;
                int vu = image.getHeight() * strides[0] + y / 2 * strides[1] + x / 2 * 2;
                int v = (yuv[vu] & 0xff) - 128;
                int u = (yuv[vu + 1] & 0xff) - 128;
                argb[(y - rectangle.top) * rectangle.width() + x - rectangle.left] =
                        Color.rgb(clamp(c + 409 * v >> 8), clamp(c - 100 * u - 208 * v >> 8), clamp(c + 516 * u >> 8));
            }
        }
        return Bitmap.createBitmap(argb, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
