/*
 * Turns camera preview frames into cloud AR recognition results. decodeFrame passes each frame to
 * a lazily created Decoder that owns one background HandlerThread and keeps at most one frame
 * waiting. On that thread, handleImage drops frames while the phone moves and the picture changes,
 * waits 300 ms after the last such frame, and throttles requests to parameter.intervalMs.
 * fetchOptimal crops the view region, encodes it as JPEG, Base64 and URL text, and posts it with a
 * synchronous mtop request. The parsed ARCloudResult reaches the caller on the main thread through
 * DCallback.
 */
package com.tmall.android.arscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.android.arscan.network.MtopARScanRequestCompat;
import com.tmall.android.arscan.network.MtopTmwArScanRequest;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public class ARCloudDecoder {
    private Context context;
    private Decoder decoder;
    private ARCloudParameter parameter;
    /**
     * Set by start and cleared by stop; the decoder thread reads it before every callback, so
     * results arriving after stop are dropped.
     */
    private boolean started;
    /**
     * Once set by close it is never cleared, so this instance accepts no more frames.
     */
    private boolean closed;

    private TMPhoneSteadyDetector phoneDetector;
    private TMImageSteadyDetecotr imageDetector;

    private SimpleDecodeCallback callback;

    /**
     * Implement decode logic
     */
    private class Decoder {
        private DCallback resultCallback;

        private HandlerThread thread;
        /**
         * Counts frames queued on the handler but not yet taken; enqueue refuses a new frame while
         * it is 1 or more.
         */
        private volatile int pendingCount = 0;
        private Handler handler;
        private final Object lock = new Object();

        private Rect region;
        private int viewWidth;
        private int viewHeight;

        private class Img {
            byte[] data;
            int width;
            int height;
        }

        /**
         * The thread starts here and runs until shutdown. Each message decrements pendingCount
         * before the slow work, so one new frame can queue while another is being processed.
         */
        public Decoder() {
            thread = new HandlerThread("ARScanDecoder");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    synchronized (lock) {
                        pendingCount--;
                    }

                    handleImage((Img) msg.obj);
                }
            };
        }

        /**
         * The settle rule only starts once a frame is seen as unsteady. Example: an unsteady frame
         * at t=1000 blocks frames until t=1300, and with intervalMs 2000 a request at t=5000
         * blocks the next until t=7000.
         */
        private void handleImage(Img img) {
            // 手机晃动且画面变化时只记录时间，不发请求
            if (!owner().phoneDetector.isSteady() &&
                owner().imageDetector.isChanged(img.data, img.width, img.height)) {
                lastUnsteadyTime = System.currentTimeMillis();
                return;
            }

            // 稳定一会了 再进行请求
            if (System.currentTimeMillis() - lastUnsteadyTime < 300) {
                return;
            }

            long now = System.currentTimeMillis();

            if (now - lastRequestTime < owner().parameter.intervalMs) {
                return;
            }

            // Updated before the request is sent, so a failed request still counts toward the
            // interval.
            lastRequestTime = now;

            if (owner().started) {
                resultCallback.sendStarted();
            }

            JSONObject response = null;

            try {
                // A null response or any Throwable, including JSON parsing in
                // ARCloudResult.fromJson, falls through to deliverMockResult.
                response = fetchOptimal(img.data, img.width, img.height, viewWidth, viewHeight, region);
                if (response != null) {

                    ARCloudResult res = ARCloudResult.fromJson(response);
                    if (owner().started) {
                        resultCallback.sendResult(res);
                    }
                } else {
                    // 请求没有结果，走Mock
                    deliverMockResult();
                }
            } catch (Throwable e) {
                // 请求异常，走Mock
                deliverMockResult();
            }
        }
        /**
         * Reads the outer started flag. Only debuggable builds try the mock file; otherwise a
         * failure message is posted, which DCallback's handler ignores.
         */
        private void deliverMockResult() {
            if (!started) {
                return;
            }
            ARCloudResult res = isDebuggable() ? ARCloudMock.loadMockResult() : null;
            if (res == null) {
                resultCallback.sendFailure();
            } else if (started) {
                resultCallback.sendResult(res);
            }
        }

        private boolean isDebuggable() {
            ApplicationInfo info = context.getApplicationInfo();
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        private long lastUnsteadyTime = 0;//上次画面不稳定的时间
        private long lastRequestTime = 0;//上次服务端请求的时间

        /**
         * Counts the URL-encoded Base64 text sent, not the raw JPEG size.
         */
        private long uploadedBytes = 0; // measure traffic

        // 如果这个函数没有返回结果,则解析失败了
        @SuppressWarnings("deprecation")
        private JSONObject fetchOptimal(byte[] data, int width, int height,
                                        int displayWidth, int displayHeight, Rect region) {
            // Returns null when the crop or encoding fails, the encoding is empty, the API call
            // fails, or the reply lacks data.optimal.
            String result = null;
            byte[] previewData = null;
            try {
                // Maps the region, given in view coordinates of displayWidth by displayHeight,
                // onto the width by height image.
                Rect realRegion = TMYUVImageUtil.transformRect(region,
                        displayWidth, displayHeight, width, height);
                byte[] rawBytes = TMYUVImageUtil.yuvToJpegBytes(data,
                        ImageFormat.NV21, width, height, realRegion,
                        parameter.outputSize, parameter.sampleSize);

                if (rawBytes == null || rawBytes.length == 0) {
                    rawBytes = null;
                } else if (rawBytes.length <= 0) {
                    rawBytes = null;
                }

                previewData = rawBytes;
            } catch (Exception e) {
                return null;
            }
            if (previewData == null) {
                return null;
            }
            //  process image data
            result =  Base64.encodeToString(previewData, Base64.NO_WRAP);
            try {
                // Base64 output can contain '+', '/' and '=', which URL encoding escapes.
                result = URLEncoder.encode(result, "UTF-8");
            } catch (Exception e) {
                return null;
            }

            uploadedBytes += result.getBytes().length;

            MtopTmwArScanRequest request = new MtopTmwArScanRequest();
            request.setImgData(result);
            request.setProductId(parameter.productId);
            request.setTags(parameter.tags);
            // Reliability values at or below 0.1 are not sent.
            if (parameter.reliability > 0.1) {
                request.setReliability(parameter.reliability);
            }

            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.tmw.ar.scan");
            mtopRequest.setNeedEcode(false);
            mtopRequest.setVersion("1.0");
            mtopRequest.setNeedSession(false);
            Mtop mtop = Mtop.instance(context.getApplicationContext());
            MtopARScanRequestCompat.TtidProvider ttidProvider = MtopARScanRequestCompat.ttidProvider;
            // An empty ttid is used when no provider has been set.
            MtopBuilder builder = mtop.build(request, ttidProvider == null ? "" : ttidProvider.getTtid());
            builder.reqMethod(MethodEnum.POST);
            builder.protocol(ProtocolEnum.HTTPSECURE);
            // Blocks the decoder thread until the response arrives, which is one more reason
            // frames queue up and get dropped in enqueue.
            MtopResponse resp = builder.syncRequest();

            Log.d("ARDecode", "resp " + resp);

            if (resp.isApiSuccess()) {
                if (resp.getDataJsonObject() != null) {
                    long endTime = System.currentTimeMillis();

                    JSONObject remoteResp = resp.getDataJsonObject();
                    try {
                        // getJSONObject throws when either key is missing; the catch below turns
                        // that into null.
                        JSONObject optimal = remoteResp.getJSONObject("data").getJSONObject("optimal");

                        if(parameter.returnPreview && optimal != null){
                            // The preview is stored as plain Base64, without the URL encoding used
                            // for the upload.
                            optimal.put("previewData", Base64.encodeToString(previewData, Base64.NO_WRAP));
                        }
                        return optimal;
                    } catch (Exception e) {
                        return null;
                    }
                }
            } else {
                long endTime = System.currentTimeMillis();

                return null;
            }

            return null;
        }

        /**
         * Drops queued frames but cannot stop a frame already inside handleImage.
         */
        void reset() {
            synchronized (lock) {
                pendingCount = 0;
            }

            handler.removeCallbacksAndMessages(null);
        }

        /**
         * The byte array is queued without copying, so the caller must not reuse the buffer while
         * a frame is pending.
         */
        void enqueue(byte[] data, int width, int height) {

            synchronized (lock) {
                if (pendingCount >= 1) {
                    return;
                }

                pendingCount++;
            }

            Img img = new Img();
            img.data = data;
            img.width = width;
            img.height = height;

            handler.sendMessage(handler.obtainMessage(1, img));
        }

        public void setResultCallback(DCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        public void setRegion(Rect region, int displayWidth, int displayHeight) {
            this.region = region;
            this.viewWidth = displayWidth;
            this.viewHeight = displayHeight;
        }

        /**
         * After quit the handler's looper stops, so later messages to it are not handled; closed
         * in the outer class keeps decodeFrame from sending any.
         */
        void shutdown() {
            reset();

            synchronized (lock) {
                pendingCount = 0;
            }

            thread.quit();
        }

        private ARCloudDecoder owner() {
            return ARCloudDecoder.this;
        }
    }

    public ARCloudDecoder(Context context) {
        this.context = context;
        phoneDetector = new TMPhoneSteadyDetector(context);
        imageDetector = new TMImageSteadyDetecotr();
    }

    /**
     * Frames are ignored until start and setCallback have been called. setParameter must also have
     * been called, since the decoder thread reads its fields without a null check.
     */
    public void decodeFrame(byte[] data, int width, int height,
                            int displayWidth, int displayHeight, Rect region) {
        if (closed) {
            return;
        }

        if (!started) {
            return;
        }

        if (callback == null) {
            return;
        }

        // The callback is captured only once, so a later setCallback does not reach an existing
        // Decoder.
        if (decoder == null) {
            decoder = new Decoder();
            decoder.setResultCallback(new DCallback(callback));
        }

        // Region and display size are overwritten on every frame, so the decoder thread uses the
        // latest values even for a frame queued earlier.
        decoder.setRegion(region, displayWidth, displayHeight);
        decoder.enqueue(data, width, height);
    }

    // 非强制关闭
    public void close() {
        closed = true;

        if (decoder != null) {
            decoder.shutdown();
        }
    }

    // 停止解码
    public void stop() {
        // Also resets the sensor detector, so steadiness is measured afresh after the next start.
        started = false;
        phoneDetector.stop();

        if (decoder != null) {
            decoder.reset();
        }
    }

    // 开始解码
    public void start() {
        started = true;
        phoneDetector.start();
    }

    public boolean isStarted() {
        return started;
    }

    public void setCallback(SimpleDecodeCallback callback) {
        this.callback = callback;
    }

    public void setParameter(ARCloudParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Static and holding the callback weakly, so a pending message does not keep the caller alive;
     * if the callback has been collected, messages are dropped.
     */
    private static class DCallback {
        private WeakReference<SimpleDecodeCallback> callbackRef;
        private Handler handler;

        DCallback(SimpleDecodeCallback callback) {
            callbackRef = new WeakReference<SimpleDecodeCallback>(callback);

            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    SimpleDecodeCallback callback = callbackRef.get();

                    if (callback == null) {
                        return;
                    }

                    // Only result messages (what 3) reach the callback; the started (1) and
                    // failure (2) messages are posted but not delivered.
                    switch (msg.what) {
                        case 3:
                            callback.onResult((ARCloudResult)msg.obj);
                            break;

                        default:
                            break;
                    }
                }
            };
        }

        void sendStarted() {
            handler.sendEmptyMessage(1);
        }

        void sendFailure() {
            handler.sendEmptyMessage(2);
        }

        void sendResult(ARCloudResult res) {
            handler.sendMessage(handler.obtainMessage(3, res));
        }
    }

    /**
     * Callers subclass this and override onResult, which runs on the main thread.
     */
    public static class SimpleDecodeCallback {
        public void onResult(ARCloudResult ret){

        }
    }
}
