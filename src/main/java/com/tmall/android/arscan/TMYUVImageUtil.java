/*
 * Turns camera preview frames into size-bounded JPEG bytes and maps a crop rectangle between
 * preview and output coordinates. yuvToJpegBytes crops the YUV frame to JPEG, decodes it, shrinks
 * it to maxSize, rotates it by the camera rotation through rotateBitmap and passes it to
 * compressToJpegUnderLimit. Each step recycles the Bitmap it replaces, so callers must not reuse a
 * Bitmap they pass in.
 */
package com.tmall.android.arscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class TMYUVImageUtil
{
    /**
     * Returns a rotated copy, or null when allocation runs out of memory; either way originBitmap
     * is recycled in the finally block. Callers here pass only non-zero degrees, since with an
     * identity matrix createBitmap may return the source object itself.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap originBitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap rotateBitmap = null;

        try
        {
            rotateBitmap =
                    Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != originBitmap && !originBitmap.isRecycled())
            {
                originBitmap.recycle();
            }
        }
        return rotateBitmap;
    }

    /**
     * Re-encodes at falling quality until the output fits sizeLimit bytes, returning null on any
     * exception. The decrement follows each compress, so the first loop pass repeats quality 90,
     * then 85, 80 and so on; below 0, compress throws IllegalArgumentException and the catch
     * returns null.
     */
    public static byte[] compressToJpegUnderLimit(Bitmap bm, int sizeLimit)
    {
        ByteArrayOutputStream stream = null;
        try
        {
            stream = new ByteArrayOutputStream();
            int quality = 90;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            while (stream.size() > sizeLimit)
            {
                // Without reset each attempt would be appended to the last one and the size check
                // would never pass.
                stream.reset();
                bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                //每次压缩质量减少5%
                quality -= 5;
            }
            return stream.toByteArray();
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Throwable e)
                {
                    //ignore this error
                }
            }
        }
    }

    /**
     * 将yuv帧截取、缩放、旋转后压缩为jpeg数据
     *
     * @param yuv     输入原始帧数据
     * @param format  帧文件类型，yuv or nv21
     * @param width   所输入帧的宽，应该是 camera preview size的width
     * @param height  所输入帧的高，应该是camera preview size的height
     * @param clipRect 要截取的部分框的区域
     * @param sizeLimit 输出jpeg数据的最大字节数
     * @param maxSize 最终输出image最大尺寸
     * @return jpeg数据，失败时返回null
     */
    public static byte[] yuvToJpegBytes(byte[] yuv, int format, int width, int height, Rect clipRect, int sizeLimit, int maxSize)
    {
        if (yuv == null)
        {
            return null;
        }
        YuvImage yuvImage = new YuvImage(yuv, format, width, height, null);
        ByteArrayOutputStream outstr = null;
        try
        {
            outstr = new ByteArrayOutputStream();

            // Crops to clipRect at quality 90; this JPEG only serves as a decodable intermediate.
            boolean success = yuvImage.compressToJpeg(clipRect, 90, outstr);
            if (!success)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }

        byte[] bytes = null;
        try
        {
            Bitmap bitmap = null;
            try
            {
                // A failed decode yields null, and the getWidth call below throws into the outer
                // catch, which returns null.
                bitmap = BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size());

                // Example: a 1280x720 crop with maxSize 640 gives ratio 0.5 and a 640x360 bitmap;
                // maxSize 0 or less disables scaling.
                if (maxSize > 0 && (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize))
                {
                    //缩放到maxSize以内的尺寸
                    float ratio = 1.0f * maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    int newWidth = (int) (bitmap.getWidth() * ratio);
                    int newHeight = (int) (bitmap.getHeight() * ratio);

                    Bitmap tmpBm = bitmap;
                    bitmap = Bitmap.createScaledBitmap(tmpBm, newWidth, newHeight, false);
                    if (!tmpBm.isRecycled())
                    {
                        tmpBm.recycle();
                    }
                }

                int rotation = TMCameraConfig.getRotation();

                if (rotation != 0)
                {
                    // On memory exhaustion this returns null, and compressToJpegUnderLimit then
                    // returns null.
                    bitmap = TMYUVImageUtil.rotateBitmap(rotation, bitmap);
                }

                //压缩到顶限制的大小
                bytes = TMYUVImageUtil.compressToJpegUnderLimit(bitmap, sizeLimit);
                return bytes;
            }
            finally
            {
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                outstr.close();
            }
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * 将简单矩形RECT 做旋转和缩放
     */
    public static Rect transformRect(Rect rect, int oriHeight, int oriWidth, int newWidth, int newHeight)
    {
        //按相机旋转角度转换矩形框
        Rect valuesRotated = new Rect();
        // At 90 degrees (left, top, right, bottom) becomes (top, oriHeight - right, bottom,
        // oriHeight - left), so rect (10, 20, 110, 220) with oriHeight 720 gives (20, 610, 220,
        // 710); every other rotation, 0 included, takes the second mapping.
        if (TMCameraConfig.getRotation() == 90)
        {
            valuesRotated.left = rect.top;
            valuesRotated.top = oriHeight - rect.right;
            valuesRotated.right = rect.bottom;
            valuesRotated.bottom = oriHeight - rect.left;
        }
        else
        {
            valuesRotated.left = oriWidth - rect.bottom;
            valuesRotated.top = rect.left;
            valuesRotated.right = oriWidth - rect.top;
            valuesRotated.bottom = rect.right;
        }

        Rect resizedRect = new Rect();
        // The parameter order puts oriHeight before oriWidth; the int casts truncate toward zero.
        float widthFactor = 1.0f * newWidth / oriWidth;
        float heightFactor = 1.0f * newHeight / oriHeight;
        resizedRect.left = (int) (valuesRotated.left * widthFactor);
        resizedRect.top = (int) (valuesRotated.top * heightFactor);
        resizedRect.right = (int) (valuesRotated.right * widthFactor);
        resizedRect.bottom = (int) (valuesRotated.bottom * heightFactor);
        return resizedRect;
    }

}
