/*
 * Throttles camera preview frames and sends selected ones to a remote image-recognition request,
 * returning the recognized JSON to a UI callback. onPreviewFrame drops a frame while a decode is
 * pending, while scanning is paused, or when the previous accepted frame was under 150 ms ago.
 * Otherwise it copies the buffer and hands it to a private Decoder that owns one HandlerThread. On
 * that thread a frame is gated again by shouldSubmit, turned into a downscaled, rotated JPEG,
 * cropped around the scan rectangle, shown through onPreviewBytes and posted in a blocking
 * request. A non-empty result stops scanning and is delivered on the main looper; callers set the
 * callback and preview size before frames arrive and use pause, resume and release to control the
 * decoder.
 */
package com.taobao.trip.scancode.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.tmall.android.arscan.CameraConfig;
import com.tmall.android.arscan.datatype.Img;
import com.tmall.android.arscan.network.MtopTmwArScanRequest;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ARDecodeFlow {
    /**
     * Set when a frame is handed off, and cleared from the decoder thread once that frame is
     * rejected, fails or returns, so frames are normally handed over one at a time.
     */
    private boolean decoding = false;
    /**
     * Time of the last accepted frame, used for the 150 ms spacing in onPreviewFrame.
     */
    private long lastDecodeTime;
    /**
     * Zero until the 500 ms steady period first passes; after that, the time of the last submit,
     * which enforces the 2 s spacing.
     */
    private long lastSuccessTime;
    /**
     * Start of the current steady period; zero until shouldSubmit first runs.
     */
    private long lastResetTime;
    private int previewWidth, previewHeight;
    /**
     * Allocated once and passed by reference to the Decoder, so the bounds the callback writes in
     * onRectReady before each hand-off are what buildPreviewData reads.
     */
    private Rect previewRect;
    private Decoder decoder;
    private SimpleDecodeCallback callback;
    /**
     * Cleared by pause and by any non-empty result; only resume sets it again.
     */
    private boolean scanEnabled = true;
    /**
     * JPEG quality for both encodes of each frame in decodeRemote, and the quality used for the
     * full image returned as previewData.
     */
    protected int jpegQuality = 50;
    protected String tags;
    protected String productId;
    protected float reliability;


    /**
     * onRectReady runs on whatever thread calls onPreviewFrame, onPreviewBytes runs on the decoder
     * thread with the cropped JPEG or null, and onResult runs on the main thread.
     */
    public interface SimpleDecodeCallback{
        void onPreviewBytes(byte[] bytes);
        void onRectReady(Rect rect);
        void onResult(String result);
    }
    /**
     * Every path hands the buffer back to the camera; with no callback set, all frames are
     * skipped.
     */
    public void onPreviewFrame(byte[] data,Camera camera,Camera.Size size) {
        // frames are skipped while a decode is running, scanning is paused or the last one was under 150 ms ago
        if (decoding || !scanEnabled || Math.abs(System.currentTimeMillis() - lastDecodeTime) < 150L || callback == null) {
            // Skipped frames still return their buffer so the camera can fill it again.
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
            return;
        }
        if (previewRect == null) {
            previewRect = new Rect();
        }

        // The callback fills the scan rectangle, in the coordinates of the preview size, before
        // each hand-off.
        callback.onRectReady(previewRect);
        // The Decoder is built lazily on the first accepted frame and copies the preview size it
        // sees then; later setPreviewSize calls do not reach it.
        if (decoder == null) {
            decoder = new Decoder(previewRect, previewWidth, previewHeight);
            decoder.listener = new Decoder.DecoderListener() {
                @Override
                public boolean shouldSubmit(boolean isFirst) {
                    if (lastResetTime == 0) {
                        lastResetTime = System.currentTimeMillis();
                    }

                    // submit only after 500 ms of steady frames and at most once every 2 s
                    if (isFirst) {
                        if (Math.abs(System.currentTimeMillis() - lastResetTime) > 500) {
                            if (lastSuccessTime == 0) {
                                lastSuccessTime = System.currentTimeMillis();
                            }
                            if (Math.abs(System.currentTimeMillis() - lastSuccessTime) > 2000) {
                                lastSuccessTime = System.currentTimeMillis();
                                return true;
                            }
                        }
                    } else {
                        // A false argument restarts the 500 ms steady period.
                        lastResetTime = System.currentTimeMillis();
                    }
                    decoding = false;

                    return false;
                }


                @Override
                public void onFrame(byte[] data) {
                    callback.onPreviewBytes(data);
                }

                @Override
                public void onResult(final String result) {
                    // Cleared for null results too, so a failed request lets the next frame
                    // through.
                    decoding = false;
                    if (!TextUtils.isEmpty(result)) {
                        // Stops frame intake until resume; decoding is already cleared, so only
                        // this flag keeps further frames out.
                        scanEnabled = false;
                        // The callback field is read when the Runnable runs on the main thread,
                        // not when it is posted.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        });
                    }
                }
            };
        }
        decoder.tags = tags;
        decoder.productId = productId;
        decoder.reliability = reliability;
        decoder.jpegQuality = jpegQuality;
        lastDecodeTime = System.currentTimeMillis();
        decoding = true;

        // Copied before the buffer goes back to the camera, which may overwrite it with a later
        // frame while the decoder thread still reads it.
        byte[] dt = data.clone();

        if (camera != null) {
            camera.addCallbackBuffer(data);
        }
        // Posts the copy to the decoder thread and returns at once; size falls back to 640x480
        // when null.
        decoder.submitFrame(dt, size == null ? 640 : size.width, size == null ? 480 : size.height);
    }

    public void release() {
        // Drops queued frames and quits the decoder thread; a frame already being processed runs
        // to its end.
        if (decoder != null) {
            decoder.shutdown();
        }
    }

    public void setCallback(SimpleDecodeCallback callback) {
        this.callback = callback;
    }


    /**
     * Values are only stored here; onPreviewFrame copies them into the Decoder on the next
     * accepted frame.
     */
    public void setParams(String productId, String tags, boolean needTiling, float reliability, int quality) {
        this.tags = tags;
        this.productId = productId;
        this.reliability = reliability;
        this.jpegQuality = quality;
    }

    /**
     * Must be set before the first accepted frame, since the Decoder copies these values when it
     * is built and buildPreviewData divides by them.
     */
    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public void resume(){
        scanEnabled = true;
    }
    /**
     * cancel only removes frames still queued on the decoder thread; a request already in progress
     * runs to its end and can still deliver a result through onResult.
     */
    public void pause() {
        scanEnabled = false;
        if(decoder != null){
            decoder.cancel();
            decoding = false;
        }
    }

    /**
     * Processes frames in order on its own thread, so the blocking network call in decodeRemote
     * never runs on the thread that delivers preview frames or on the main thread.
     */
    private static class Decoder {
        private HandlerThread thread;
        private Handler handler;
        private Rect previewRect;
        private int previewWidth, previewHeight;
        /**
         * Used only as the JPEG quality, 60, when buildPreviewData re-encodes the crop.
         */
        private int retryInterval = 60;
        DecoderListener listener;
        protected int jpegQuality = 50;
        protected String tags;
        protected String productId;
        protected float reliability;

        /**
         * The thread is started before its looper is requested, so the Handler is bound to the new
         * thread's looper.
         */
        public Decoder(Rect previewRect, int previewWidth, int previewHeight) {
            thread = new HandlerThread("ARScanDecoder");
            this.previewRect = previewRect;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        /**
         * Pending frames are dropped first; quit then ends the looper once any current frame
         * finishes.
         */
        void shutdown() {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
        }

        void cancel(){
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * The shouldSubmit gate is applied later on the decoder thread, not here.
         */
        void submitFrame(byte[] data, int width, int height) {
            Img img = new Img();
            img.data = data;
            img.width = width;
            img.height = height;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runDecode(Decoder.this, img);
                }
            });
        }

        /**
         * An accepted frame ends in an onResult call carrying the JSON text, or null when
         * decodeRemote returns null or throws. A rejected frame returns quietly because
         * shouldSubmit already cleared decoding.
         */
        static void runDecode(Decoder decoder, Img data) {
            if (!decoder.listener.shouldSubmit(true)) {
                return;
            }
            try {
                JSONObject result = decoder.decodeRemote(data.data, data.width, data.height, decoder.previewWidth, decoder.previewHeight, decoder.previewRect);
                if (result == null) {
                    decoder.listener.onResult(null);
                    return;
                } else {
                    try {
                        decoder.listener.onResult(result.toString());
                    } catch (Exception e) {
                        decoder.listener.onResult(null);
                    }
                }
            } catch (Exception e) {
                decoder.listener.onResult(null);
            }
        }


        /**
         * Turns an NV21 frame into an upright JPEG no larger than 640 on a side, crops it, and
         * sends the crop in a blocking POST. Returns data.optimal from the response with the full
         * JPEG added as previewData, or null on any failure along the way.
         */
        private JSONObject decodeRemote(byte[] data, int width, int height, int previewWidth, int previewHeight, Rect rect) {
            Img img = null;
            int scale = 1;
            int maxLength = 640;
            int quality = jpegQuality;
            if (data != null) {

                img = new Img();
                YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    // The whole frame is encoded once so BitmapFactory can decode it with
                    // subsampling.
                    boolean ret = yuvimage.compressToJpeg(new Rect(0, 0, width, height), quality, baos);
                    Bitmap originBitmap = null, dstBitmap = null;
                    if (ret) {
                        int angle = CameraConfig.getRotation();
                        boolean needRotate = true;
                        // An angle of 0 skips the matrix copy; any other angle is applied with a
                        // Matrix rotation.
                        if (angle == 0) {
                            needRotate = false;
                        }
                        try {
                            if (maxLength < width || maxLength < height) {
                                // Integer division: for 1920x1080, scale = max(3, 1) = 3; for
                                // 1280x720 it is 2, which decodes to 640x360.
                                scale = Math.max(width / maxLength, height / maxLength);
                            }
                            BitmapFactory.Options newOpts = new BitmapFactory.Options();
                            newOpts.inSampleSize = scale;
                            originBitmap = BitmapFactory.decodeByteArray(
                                    baos.toByteArray(), 0, baos
                                            .size(), newOpts);
                            // Anything still over 640 after subsampling is shrunk by the smaller
                            // ratio, keeping its aspect: a 960x540 bitmap gets 640/960 = 0.667 and
                            // becomes 640x360.
                            if (originBitmap.getWidth() > maxLength || originBitmap.getHeight() > maxLength) {
                                float maxLengthFloat = (float) maxLength * 1.0f;
                                float minRatio = Math.min(maxLengthFloat / originBitmap.getWidth(), maxLengthFloat / originBitmap.getHeight());
                                Bitmap temp = Bitmap.createScaledBitmap(originBitmap, (int) (originBitmap.getWidth() * minRatio), (int) (originBitmap.getHeight() * minRatio), false);
                                // The source is recycled once the scaled copy exists, so only one
                                // full bitmap is held.
                                if (!originBitmap.isRecycled()) {
                                    originBitmap.recycle();
                                }
                                originBitmap = temp;
                            }

                            if (needRotate) {
                                Matrix m = new Matrix();
                                int rotation = angle;
                                m.postRotate(rotation);

                                try {
                                    // On OutOfMemoryError the frame is given up, and the finally
                                    // block still recycles the source.
                                    dstBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), m, true);
                                } catch (OutOfMemoryError e1) {
                                    e1.printStackTrace();
                                    return null;
                                } finally {
                                    if (!originBitmap.isRecycled()) {
                                        originBitmap.recycle();
                                    }
                                }
                            }
                            // Dimensions come from the rotated bitmap when there is one, so a 90
                            // degree turn swaps width and height here.
                            img.width = (dstBitmap != null ? dstBitmap.getWidth() : originBitmap.getWidth());
                            img.height = (dstBitmap != null ? dstBitmap.getHeight() : originBitmap.getHeight());
                            // img.data now holds the full processed JPEG; it is later attached to
                            // the result as previewData.
                            img.data = Utils.compressBitmap((dstBitmap != null ? dstBitmap : originBitmap), quality);
                            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                                dstBitmap.recycle();
                            }
                            if (!originBitmap.isRecycled()) {
                                originBitmap.recycle();
                            }
                        } catch (Throwable e) {
                            if (originBitmap != null && !originBitmap.isRecycled()) {
                                originBitmap.recycle();
                            }
                            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                                dstBitmap.recycle();
                            }
                            return null;
                        }
                    } else {
                        return null;
                    }

                } catch (Exception ex) {
                    return null;
                } finally {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        baos = null;
                    }
                }
            }

            if (img == null) {
                return null;
            }
            // Width is zero when encoding produced no bytes, which makes buildPreviewData return
            // null.
            int previewWidth1 = img.data == null ? 0 : img.width;
            int previewHeight1 = img.data == null ? 0 : img.height;
            byte[] data2 = null;
            try {
                data2 = buildPreviewData(img, previewWidth1, previewHeight1, previewWidth, previewHeight, rect);
            } catch (Exception e) {
                data2 = null;
            }
            // Called even when the crop failed, so the callback can receive null.
            listener.onFrame(data2);

            // The crop, not the full image, is what gets sent: Base64 without line breaks, then
            // URL-encoded.
            String data2Str = android.util.Base64.encodeToString(data2, Base64.NO_WRAP);
            try {
                data2Str = URLEncoder.encode(data2Str, "UTF-8");
            } catch (Exception e) {
                return null;
            }
            Log.e("test encode", data2Str);
            MtopTmwArScanRequest request = new MtopTmwArScanRequest();
            request.setImgData(data2Str);
            request.setProductId(productId);
            request.setTags(tags);
            // Reliability is only sent when above 0.1, so the default 0 leaves it out of the
            // request.
            if(reliability > 0.1){
                request.setReliability(reliability);
            }
            // Blocks this thread until the response arrives; the next queued frame waits behind
            // it.
            MtopResponse response = RemoteBusiness.build(request).reqMethod(MethodEnum.POST).syncRequest();
            JSONObject json = null;
            // A failed API call or empty body leaves json null, which runDecode reports as a null
            // result.
            if (response.isApiSuccess() && response.getDataJsonObject() != null) {
                JSONObject ret = response.getDataJsonObject();
                try {
                    // A missing data or optimal object makes getJSONObject throw JSONException,
                    // and the method returns null.
                    ret = ret.getJSONObject("data");
                    ret = ret.getJSONObject("optimal");
                    json = ret;
                    if (json != null) {
                        ret.put("previewData", android.util.Base64.encodeToString(img.data, Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return json;
        }

        // Crops the part of the image under the scan rectangle, enlarged by 1.25 and limited to the whole image.
        private byte[] buildPreviewData(Img byteArray, int originwidth, int originheight, int previewWidth, int previewHeight, Rect rect) {
            if (originwidth == 0) {
                return null;
            }
            float width = originwidth;
            float height = originheight;
            // ff compares the image's aspect ratio with the preview's. When ff > 1 the image is
            // relatively wider, so the preview width is stretched by ff before the rectangle width
            // becomes a fraction; otherwise the preview height is divided by ff.
            float ff = width / height / ((float) previewWidth / previewHeight);
            float xRatio;
            float yRatio;
            int xi;
            if (ff > 1f) {
                xRatio = (rect.right - rect.left) / (previewWidth * ff) * 1.25f;
                // Capped at 1 so the crop never exceeds the image; with a ratio of 1 the offset is
                // 0.
                if (xRatio > 1f) {
                    xRatio = 1f;
                }
                xi = (int) ((1f - xRatio) * width / 2f);
                yRatio = (rect.bottom - rect.top) / (float) previewHeight * 1.25f;
                if (yRatio > 1f) {
                    yRatio = 1f;
                }
            } else {
                // Example: image 360x640 and preview 1080x1920 give ff = 1, so this branch runs; a
                // 600x600 rectangle gives xRatio = 600/1080*1.25 = 0.694 and yRatio =
                // 600/1920*1.25 = 0.391.
                xRatio = (rect.right - rect.left) / (float) previewWidth * 1.25f;
                if (xRatio > 1f) {
                    xRatio = 1f;
                }
                xi = (int) ((1f - xRatio) * width / 2f);
                yRatio = (rect.bottom - rect.top) / (previewHeight / ff) * 1.25f;
                if (yRatio > 1f) {
                    yRatio = 1f;
                }
            }
            // The crop is centred on the image: only the rectangle's size is used, never its
            // position.
            int yi = (int) ((1f - yRatio) * height / 2f);
            byte[] isbuffer = byteArray.data;
            Bitmap bitmap1 = null;
            if (isbuffer != null && isbuffer.length != 0) {
                bitmap1 = BitmapFactory.decodeByteArray(isbuffer, 0, isbuffer.length);
            }
            if (bitmap1 == null) {
                return null;
            }
            // Continuing the example: xi = (1-0.694)*360/2 = 55, yi = (1-0.391)*640/2 = 195, and
            // the crop is 250x250.
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, xi, yi, (int) (byteArray.width * xRatio), (int) (byteArray.height * yRatio));
            byte[] data2 = Utils.compressBitmap(bitmap2, retryInterval);
            // Both bitmaps are recycled after encoding, so the returned JPEG bytes are the only
            // copy kept.
            bitmap1.recycle();
            bitmap2.recycle();
            return data2;
        }

        /**
         * All three methods are called on the decoder thread.
         */
        public interface DecoderListener {
            void onFrame(byte[] data);

            void onResult(String result);

            boolean shouldSubmit(boolean isFirst);
        }

        private static class ImgM{

        }

        private static class Comparator{

        }
    }
}
