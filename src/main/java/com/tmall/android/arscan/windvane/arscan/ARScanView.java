/*
 * Scanning overlay that feeds camera preview frames to a cloud decoder and reports the outcome
 * through ScanListener. Each frame is stored for screenshots and sent with a recognition rectangle
 * derived from the on-screen frame image. startScan reads options from URI query parameters, sizes
 * the frame, arms a main-looper timeout and starts the decoder. The scanning flag gates result
 * delivery and decides whether resume restarts decoding.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.bridge.ScaleMatrixFactory;

import com.tmall.android.arscan.ARCloudDecoder;
import com.tmall.android.arscan.ARCloudParameter;
import com.tmall.android.arscan.CameraConfig;
import com.tmall.android.arscan.TMYUVImageUtil;
import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.android.arscan.windvane.WVARContext;
import com.tmall.wireless.ar.camera.TMARCamera;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ARScanView extends RelativeLayout
{

    ARCloudDecoder decoder;

    /**
     * Frame width as a share of screen width, multiplied by widthPixels in resizeFrame.
     */
    final float DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW = 0.7f;
    /**
     * Used as height over width, so on a 1080-px-wide screen the default frame is 756 x 1008 px.
     */
    final float DEFAULT_FRAME_ASPECT_RATIO = 320f / 240f;

    private ImageView frameImage;
    private ImageView scanLineImage;
    private TranslateAnimation scanAnimation;
    /**
     * Milliseconds before the timeout fires; keeps its value across startScan calls when the
     * parameter is absent or invalid.
     */
    private long timeout;

    // 是否正在扫描中
    boolean scanning = false;

    /**
     * Carries only the timeout runnable, so removing all its callbacks cancels the timeout.
     */
    Handler handler;

    WVARContext wvContext;

    ScanListener scanListener;

    public interface ScanListener
    {
        // 超时
        public void onTimeout();

        // 结果回调
        public void onResult(JSONObject res);

        // 取消
        public void onCanceled();
    }

    /**
     * Latest raw preview frame, overwritten on every callback and read by buildScreenShot.
     */
    byte[] frameData;

    public ARScanView(Context context, WVARContext wvContext)
    {
        super(context);

        this.wvContext = wvContext;
        RelativeLayout.inflate(((Activity) getContext()).getApplication(), 2131558498, this);

        frameImage = this.findViewById(2131362109);
        scanLineImage = this.findViewById(2131362108);

        decoder = new ARCloudDecoder(getContext());

        // 将摄像头的图像传给decoder进行识别
        wvContext.getCamera().addListener(new TMARCamera.PreviewFrameListener()
        {
            @Override
            public void onFrame(byte[] data, int width, int height)
            {
                frameData = data;
                ImageView frame = frameImage;
                // frameImage is null after destory, which reduces later frames to just storing the
                // data.
                if (frame == null)
                {
                    return;
                }
                // left and top hold the frame image's width and height; the rectangle's origin
                // comes from the frame's parent, not the frame itself.
                int left = frame.getWidth();
                int top = frame.getHeight();
                Rect originRect = new Rect();
                originRect.left = ((ViewGroup) frame.getParent()).getLeft();
                originRect.top = ((ViewGroup) frame.getParent()).getTop();
                originRect.right = originRect.left + left;
                originRect.bottom = originRect.top + top;

                //识别区域在框选区域基础上向外扩大的比例
                float rateOut = 0.25f;
                // Example: a 600 x 800 frame gives widthAdd (int)150/2 = 75 and heightAdd 100, so
                // the rectangle grows 75 px per side horizontally and 100 px vertically, 25% per
                // dimension.
                int widthAdd = (int) (left * rateOut) / 2;
                int heightAdd = (int) (top * rateOut) / 2;

                originRect.set(originRect.left - widthAdd, originRect.top - heightAdd,
                        originRect.left + left + widthAdd, originRect.top + top + heightAdd);

                //换算为相对相机预览的坐标
                originRect.offset(-(wvContext.getViewHolder().getCameraLeft()),
                        -(wvContext.getViewHolder().getCameraTop()));
                // The offset above moves the rectangle from view coordinates into the camera
                // view's coordinates; the decoder gets it with the raw frame size and the
                // on-screen camera size.
                decoder.decodeFrame(data, width, height,
                        wvContext.getViewHolder().getCameraWidth(), wvContext.getViewHolder().getCameraHeight(), originRect);
            }
        });

        decoder.setCallback(new ARCloudDecoder.SimpleDecodeCallback()
        {

            @Override
            public void onResult(ARCloudResult res)
            {
                resetViews();

                if (decoder != null)
                {
                    decoder.stop();
                }

                // Forwarded only while scanning, so a result arriving after stopScan or the
                // timeout is dropped.
                if (scanListener != null &&
                        scanning && res.json != null)
                {
                    scanListener.onResult(res.json);
                }

                scanning = false;

                if (handler != null)
                {
                    // Cancels the pending timeout so onTimeout cannot follow a result.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * Must not run after destory, which nulls both image views.
     */
    final void resetViews()
    {
        frameImage.setVisibility(View.INVISIBLE);

        if (scanAnimation != null)
        {
            scanAnimation.reset();
            scanAnimation.cancel();
        }

        scanLineImage.clearAnimation();
        scanLineImage.setVisibility(View.GONE);
    }

    /**
     * The scan line is inset 8 dp on each axis, e.g. at density 3 it is 24 px narrower and shorter
     * than the frame.
     */
    private void resizeFrame(float w, float ratio)
    {
        int wa = (int) (getContext().getResources().getDisplayMetrics().widthPixels * w);
        int ha = (int) (wa * ratio);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frameImage.getLayoutParams();
        lp.width = wa;
        lp.height = ha;
        frameImage.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) scanLineImage.getLayoutParams();
        lp2.width = wa - (int) (getContext().getResources().getDisplayMetrics().density * 8);
        lp2.height = ha - (int) (getContext().getResources().getDisplayMetrics().density * 8);
        scanLineImage.setLayoutParams(lp2);
    }

    /**
     * Treats the last frame as NV21 at the camera's preview size, encodes it whole at quality 100,
     * decodes, rotates by the camera rotation and scales it to the camera view's size. Returns
     * null when no frame has arrived or any step fails.
     */
    public Bitmap buildScreenShot()
    {
        byte[] data = this.frameData;
        if (data == null) {
            return null;
        }

        int width = this.wvContext.getCamera().getPreviewWidth();
        int height = this.wvContext.getCamera().getPreviewHeight();
        int winWidth = this.wvContext.getViewHolder().getCameraWidth();
        int winHeight = this.wvContext.getViewHolder().getCameraHeight();
        ByteArrayOutputStream outstr = null;

        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

        try
        {
            outstr = new ByteArrayOutputStream();

            boolean success = yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outstr);

            if (!success)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }

        Bitmap bitmap = null;
        int rotation = CameraConfig.getRotation();
        try
        {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 1;
            Bitmap decoded = BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), option);

            if (rotation != 0)
            {
                bitmap = TMYUVImageUtil.rotateBitmap(rotation, decoded);
            }
            else
            {
                bitmap = decoded;
            }
        }
        catch (Throwable e)
        {
        }

        try
        {
            outstr.close();
        }
        catch (Exception e)
        {
        }

        if (bitmap == null)
        {
            return null;
        }

        //按窗口尺寸缩放
        float widthFactor = 1.0f * winWidth / bitmap.getWidth();
        float heightFactor = 1.0f * winHeight / bitmap.getHeight();
        Bitmap tmp = bitmap;

        // The source region is the whole rotated bitmap.
        bitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(),
                ScaleMatrixFactory.scaleMatrix(widthFactor, heightFactor), true);
        // With both factors at 1 createBitmap may return tmp itself, so tmp is recycled only when
        // a new bitmap was made.
        if (bitmap != tmp)
        {
            tmp.recycle();
        }

        return bitmap;
    }

    /**
     * Leaves scanning and the pending timeout as they are; stopScan clears both.
     */
    public void close()
    {
        decoder.stop();
        resetViews();
    }

    /**
     * Afterwards the image views, animation, listener and handler are null, so startScan and the
     * view helpers must not be called again.
     */
    public void destory()
    {
        close();

        if (decoder != null)
        {
            decoder.close();
        }

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        scanLineImage = null;
        frameImage = null;
        scanAnimation = null;
        scanListener = null;
    }

    /**
     * Reports cancellation only if the decoder was running; scanning stays set so resume can
     * restart decoding.
     */
    public void pause()
    {
        if (scanListener != null && decoder.isStarted())
        {
            scanListener.onCanceled();
        }

        if (decoder != null)
        {
            decoder.stop();
        }

        resetViews();
    }

    /**
     * Only the decoder restarts; the frame and scan line stay hidden after pause.
     */
    public void resume()
    {
        if (scanning)
        {
            if (decoder != null)
            {
                decoder.start();
            }
        }
    }

    public void setScanListener(ScanListener listener)
    {
        this.scanListener = listener;
    }

    /**
     * Query parameters: hideFrame, frameWidthRelativeToPreview, frameAspectRatio, timeout in
     * milliseconds, and reliability, tags and productId for the decoder.
     */
    public void startScan(Uri uri)
    {
        String hideFrame = "hideFrame";
        boolean hide = uri.getBooleanQueryParameter(hideFrame, false);
        if (hide)
        {
            scanLineImage.setVisibility(View.GONE);
            scanLineImage.clearAnimation();

            frameImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            scanLineImage.setVisibility(View.VISIBLE);
            frameImage.setVisibility(View.VISIBLE);

            // The line travels from one own height above its start to 2.3333335 heights below over
            // 2 s, repeating without end.
            scanAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 2.3333335f);
            scanAnimation.setDuration(2000);
            scanAnimation.setRepeatCount(Animation.INFINITE);
            scanLineImage.startAnimation(scanAnimation);
        }

        try
        {
            // A missing parameter makes parseFloat throw, and the catch applies the defaults, as
            // does any non-positive value.
            float widthFactor = Float.parseFloat(uri.getQueryParameter("frameWidthRelativeToPreview"));
            float ratioY = Float.parseFloat(uri.getQueryParameter("frameAspectRatio"));

            if (widthFactor > 0 && ratioY > 0)
            {
                resizeFrame(widthFactor, ratioY);
            }
            else
            {
                resizeFrame(DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW, DEFAULT_FRAME_ASPECT_RATIO);
            }
        }
        catch (Exception e)
        {
            resizeFrame(DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW, DEFAULT_FRAME_ASPECT_RATIO);
        }

        try
        {
            // On a parse failure timeout keeps the previous call's value; if that is still 0 the
            // 20000 ms default applies.
            timeout = Long.parseLong(uri.getQueryParameter("timeout"));
        }
        catch (Exception e)
        {

        }

        if (timeout == 0)
        {
            timeout = 20000;
        }

        try
        {
            ARCloudParameter defaultParams = new ARCloudParameter();
            try
            {
                defaultParams.reliability = Float.parseFloat(uri.getQueryParameter("reliability"));
            }
            catch (Throwable e)
            {
                defaultParams.reliability = 0.0f;
            }
            defaultParams.returnPreview = true;
            defaultParams.tags = uri.getQueryParameter("tags");
            defaultParams.productId = uri.getQueryParameter("productId");

            JSONObject dispatchContent = new JSONObject();
            if (uri.getQueryParameterNames() != null)
            {
                for (String name : uri.getQueryParameterNames())
                {
                    try
                    {
                        dispatchContent.put(name, uri.getQueryParameter(name));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            decoder.setParameter(defaultParams);
        }
        catch (Exception e)
        {

        }

        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper());
        }

        // Clearing first makes a repeated startScan restart the countdown instead of stacking
        // timeouts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                scanning = false;
                decoder.stop();

                resetViews();

                if (scanListener != null)
                {
                    scanListener.onTimeout();
                }
            }
        }, timeout);

        // Set before the decoder starts, so the scanning check cannot drop an early result.
        scanning = true;

        if (decoder != null)
        {
            decoder.start();
        }
    }

    /**
     * Ends the scan without any listener callback, cancelling the timeout and clearing scanning.
     */
    public void stopScan()
    {
        resetViews();

        if (decoder != null)
        {
            decoder.stop();
        }

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }

        scanning = false;
    }

}
