/*
 * Shrinks one image to a JPEG file. A constructor reads only the source's size, plus EXIF data
 * where available. compress then picks a sampling factor from that size, decodes the bitmap at
 * reduced resolution, rotates it to the EXIF orientation and writes it at quality 60 to the target
 * file. One constructor takes a file path. The other takes a content URI string and reads through
 * a ContentResolver, which compress uses on Android Q when a URI is set.
 */
package com.taobao.trip.commonbusiness.foam;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FoamEngine {

    private ContentResolver resolver;
    private String srcImg;
    private File tagImg;

    private int srcWidth;
    private int srcHeight;

    private ExifInterface srcExif;
    private String srcImgUri;

    /**
     * EXIF is read only for sources FoamChecker accepts as JPEG, so other formats are never
     * rotated.
     */
    FoamEngine(String srcImg, File tagImg) throws IOException {
        if (FoamChecker.isJPG(srcImg)) {
            srcExif = new ExifInterface(srcImg);
        }

        this.tagImg = tagImg;
        this.srcImg = srcImg;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcImg, options);
        this.srcWidth = options.outWidth;
        this.srcHeight = options.outHeight;

    }


    /**
     * 进行压缩的操作
     */
    File compress() throws IOException {

        // 2.开始压缩图片
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        int width = srcWidth;
        int height = srcHeight;
        // Odd sides are rounded up to even, and the rounded values are written back into the
        // fields.
        if (width % 2 == 1) {
            width += 1;
        }
        this.srcWidth = width;
        if (height % 2 == 1) {
            height += 1;
        }
        this.srcHeight = height;

        // Example: 3000x4000 gives thump 4000 and scale 0.75, which selects be = 2.
        int thump = Math.max(width, height);
        float scale = (float) Math.min(width, height) / thump;

        int be;
        if (scale <= 1 && scale > 0.5625) {
            if (thump < 1664) {
                be = 1;
            } else if (thump >= 1664 && thump < 4990) {
                be = 2;
            } else if (thump > 4990 && thump < 10240) {
                be = 4;
            } else {
                be = thump / 1280 == 0 ? 1 : thump / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            be = thump / 1280 == 0 ? 1 : thump / 1280;
        } else {
            // Long, narrow images divide the long side by 1280/scale. Example: 1080x2400 gives
            // scale 0.45, so be = ceil(2400 / 2844.4) = 1.
            be = (int) Math.ceil(thump / (1280.0 / scale));
        }

        // The decoder keeps about one pixel in be along each side, so be 2 leaves roughly a
        // quarter of the pixels.
        newOpts.inSampleSize = be;
        Bitmap bitmap;
        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(this.srcImgUri)) {
            InputStream srcInputStream = resolver.openInputStream(Uri.parse(srcImgUri));
            bitmap = BitmapFactory.decodeStream(srcInputStream, null, newOpts);
            if (srcInputStream != null)
                srcInputStream.close();
        } else {
            bitmap = BitmapFactory.decodeFile(srcImg, newOpts);
        }
        if (bitmap == null) {
            throw new IOException("FoamEngine decode bitmap failed!");
        }

        // 3.压缩后的图片进行旋转矫正
        // 压缩好比例大小后再进行质量压缩
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // ORIENTATION_NORMAL, and any value not listed, leaves degree at 0; createBitmap still
        // runs with the unrotated matrix.
        if (srcExif != null) {
            Matrix matrix = new Matrix();
            int degree = 0;
            int index = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (index) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // The JPEG is encoded into memory first, so the bitmap can be recycled before the bytes
        // are written to the file in one call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);

        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(tagImg);
        fos.write(outputStream.toByteArray());
        fos.flush();
        fos.close();
        outputStream.close();
        return tagImg;
    }

    /**
     * Errors in this constructor, including a null resolver, are printed and swallowed, so it does
     * not throw for them. The object keeps whatever fields were set before the failure.
     */
    FoamEngine(@NonNull Context context, String imageUri, File tagImg) throws IOException {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                throw new Exception("FoamEngine getContentResolver return null!");
            }

            this.srcImgUri = imageUri;
            this.resolver = context.getContentResolver();
            InputStream exifInputStream = resolver.openInputStream(Uri.parse(imageUri));
            // ExifInterface reads from a stream only from Android N on; below that no EXIF is kept
            // and no rotation is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                srcExif = new ExifInterface(exifInputStream);
            }

            this.tagImg = tagImg;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;

            if (exifInputStream != null)
                exifInputStream.close();
            // A fresh stream is opened because reading the EXIF data used up the first one.
            InputStream dataInputStream = resolver.openInputStream(Uri.parse(imageUri));
            BitmapFactory.decodeStream(dataInputStream, null, options);
            if (dataInputStream != null)
                dataInputStream.close();
            this.srcWidth = options.outWidth;
            this.srcHeight = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
