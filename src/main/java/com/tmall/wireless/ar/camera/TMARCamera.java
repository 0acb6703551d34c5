/*
 * Runs an android.hardware.Camera on its own HandlerThread and passes each preview frame to the
 * registered listeners. open queues openCamera on that thread, and setPreviewSurface records the
 * surface. Whichever of the two finds the other already present starts the preview, so they can be
 * called in either order. startPreview sets up a reused pool of frame buffers, and the buffer
 * callback dispatches each frame and then hands its buffer back to the camera. Camera, previewing,
 * buffer and listeners are guarded by this object's monitor. release frees the camera but keeps
 * the thread; releaseThread stops the thread.
 */
package com.tmall.wireless.ar.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.tmall.wireless.ar.camera.jni.TMARCameraJNI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TMARCamera
{
    private Camera camera;
    /**
     * Frames are passed to listeners in the order they were added; addListener rejects duplicates.
     */
    private ArrayList<TMARCamera.PreviewFrameListener> listeners;
    private TMARCameraJNI jni;
    private HandlerThread thread;
    /**
     * Created lazily on the first post, from the looper of the started thread.
     */
    private Handler handler;
    /**
     * Set to true only after startPreview succeeds and cleared first in stopPreviewInternal; the
     * frame callback drops frames while it is false.
     */
    boolean previewing;
    /**
     * Created on the first preview from the camera's preview size, and reset on later starts.
     */
    TMARCameraBuffer buffer;
    private PreviewDisplay previewDisplay;
    /**
     * A null config keeps the device's default preview size and makes the getters report 0.
     */
    private CameraConfig config;

    public TMARCamera()
    {
        this(null);
    }

    public TMARCamera(CameraConfig cameraConfig)
    {
        this.config = cameraConfig;
        this.listeners = new ArrayList<>();
        this.jni = new TMARCameraJNI();
        this.thread = new HandlerThread("AR Camera");
        this.thread.start();
    }

    private void runOnCameraThread(Runnable runnable)
    {
        if (this.thread == null)
            return;
        if (this.handler == null)
            this.handler = new Handler(this.thread.getLooper());
        // Work that already runs on the camera thread is done inline. For example, openCamera
        // starts the preview while still holding the monitor, which is reentrant.
        if (Looper.myLooper() == this.handler.getLooper())
        {
            runnable.run();
            return;
        }
        this.handler.post(runnable);
    }

    /**
     * Reports the configured size rather than asking the camera, and returns 0 when there is no
     * config.
     */
    public synchronized int getPreviewHeight()
    {
        if (this.config == null)
            return 0;
        return this.config.height;
    }

    public synchronized int getPreviewWidth()
    {
        if (this.config == null)
            return 0;
        return this.config.width;
    }

    public synchronized void addListener(TMARCamera.PreviewFrameListener previewFrameListener)
    {
        if (!this.listeners.contains(previewFrameListener))
            this.listeners.add(previewFrameListener);
    }

    public synchronized void open(final Activity activity)
    {
        // openCamera checks again under the lock, because two posted opens can be queued before
        // either one runs.
        if (this.camera != null)
            return;
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                TMARCamera.openCamera(TMARCamera.this, activity);
            }
        });
    }

    /**
     * Does not close the camera. Once the thread is cleared, runOnCameraThread drops every later
     * post, and quitting the looper discards posts that have not run yet.
     */
    public void releaseThread()
    {
        if (this.jni != null)
            this.jni.release();
        if (this.thread != null)
        {
            this.thread.quit();
            this.thread = null;
        }
    }

    public void setPreviewSurface(SurfaceHolder surfaceHolder)
    {
        synchronized (this)
        {
            TMARCamera.PreviewDisplay display;
            if (surfaceHolder == null)
                display = null;
            else
                display = new TMARCamera.PreviewDisplay(surfaceHolder);
            this.previewDisplay = display;
            // If a preview is running, it is stopped first so that the new surface takes effect;
            // the check below then sees previewing as false and restarts it.
            if (this.previewing)
                stopPreviewInternal();
            if ((display != null) && (this.camera != null) && (!this.previewing))
                runOnCameraThread(new TMARCamera$2(this, display));
        }
    }

    private void stopPreviewInternal()
    {
        if ((this.camera == null) || (!this.previewing))
            return;
        // Cleared before the camera is detached, so a frame that is still in flight is ignored by
        // the callback.
        this.previewing = false;
        this.camera.setPreviewCallback(null);
        try
        {
            this.camera.setPreviewTexture(null);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        this.camera.stopPreview();
    }

    /**
     * Holding the lock means the camera is never closed while a frame is being dispatched. The
     * camera thread stays alive, so open can run again later.
     */
    public synchronized void release()
    {
        if (this.camera != null)
        {
            stopPreviewInternal();
            this.camera.release();
            this.camera = null;
        }
        if (this.jni != null)
            this.jni.release();
    }

    static void openCamera(TMARCamera tmarCamera, Activity activity)
    {
        synchronized (tmarCamera)
        {
            if (tmarCamera.camera != null)
                return;
            try
            {
                // The field is set before configuring, so the release in the catch block can close
                // a camera that was half set up.
                Camera cam = tmarCamera.camera = Camera.open();
                Camera camera = cam;
                tmarCamera.configureCamera(camera, activity);
                TMARCamera.PreviewDisplay previewDisplay = tmarCamera.previewDisplay;
                // Starts the preview right away if a surface was set before the camera opened;
                // this runs inline because the call is already on the camera thread.
                if ((tmarCamera.camera != null) && (previewDisplay != null) && (!tmarCamera.previewing))
                    tmarCamera.runOnCameraThread(new TMARCamera$2(tmarCamera, previewDisplay));
            }
            catch (Throwable throwable)
            {
                // Any failure while opening or configuring is logged and undone by release, and no
                // error reaches the caller.
                Log.d("TMARCamera", "Failed to open camera", throwable);
                tmarCamera.release();
            }
        }
    }

    static void startPreview(TMARCamera tmarCamera, PreviewDisplay display)
    {
        synchronized (tmarCamera)
        {
            Camera camera = tmarCamera.camera;
            // The guard makes a repeated start a no-op. An IOException from attaching the surface
            // leaves previewing false.
            if ((camera != null) && (display != null) && (!tmarCamera.previewing))
            {
                try
                {
                    camera.setPreviewDisplay(display.surfaceHolder);
                    TMARCameraBuffer buffer = tmarCamera.buffer;
                    if (buffer == null)
                    {
                        // One NV21 frame per buffer
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        // For a 1280x720 preview, each buffer holds 3*921600/2 = 1382400 bytes,
                        // with 3 buffers.
                        tmarCamera.buffer = new TMARCameraBuffer(3 * (size.width * size.height) / 2, 3);
                    }
                    else
                    {
                        buffer.reset();
                    }
                    // The buffers are queued before the callback is set and the preview starts, so
                    // the first frames have a buffer to fill.
                    tmarCamera.addCallbackBuffers();
                    tmarCamera.camera.setPreviewCallbackWithBuffer(new TMARCamera$3(tmarCamera));
                    tmarCamera.camera.startPreview();
                    tmarCamera.previewing = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands the camera every buffer that the pool yields until obtain returns null; it runs again
     * after each frame returns its buffer.
     */
    final void addCallbackBuffers()
    {
        if ((this.buffer == null) || (this.camera == null))
            return;
        while (true)
        {
            byte[] data = this.buffer.obtain();
            if (data == null)
                return;
            this.camera.addCallbackBuffer(data);
        }
    }

    static void dispatchFrame(TMARCamera tmarCamera, byte[] data, int width, int height)
    {
        // The lock keeps the listener list stable during the loop. Camera callbacks arrive on the
        // thread that opened the camera, and the array is recycled once onFrame returns, so a
        // listener that keeps frame data must copy it.
        synchronized (tmarCamera)
        {
            int count = tmarCamera.listeners.size();
            for (int i = 0; i < count; i++)
            {
                tmarCamera.listeners.get(i).onFrame(data, width, height);
            }
        }
    }

    static class PreviewDisplay
    {
        SurfaceHolder surfaceHolder;

        PreviewDisplay(SurfaceHolder surfaceHolder)
        {
            this.surfaceHolder = surfaceHolder;
        }
    }

    public abstract interface PreviewFrameListener
    {
        public abstract void onFrame(byte[] data, int width, int height);
    }

    private void configureCamera(Camera paramCamera, Activity activity)
    {
        // Orientation 2 or a requested orientation of 0 counts as landscape. In that case the
        // display orientation is left unchanged; otherwise it is set to camera 0's sensor
        // orientation.
        boolean landscape = activity.getResources().getConfiguration().orientation == 2
                || activity.getRequestedOrientation() == 0;
        if (!landscape)
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
            paramCamera.setDisplayOrientation(cameraInfo.orientation);
        }
        Camera.Parameters parameters = paramCamera.getParameters();
        if (this.config != null)
        {
            parameters.setPreviewSize(this.config.width, this.config.height);
            parameters.setRecordingHint(false);
        }
        for (String focusMode : parameters.getSupportedFocusModes())
        {
            // Continuous-video focus is used only if the device lists it; otherwise the default
            // focus mode stays.
            if (focusMode.equals("continuous-video"))
                parameters.setFocusMode(focusMode);
        }
        // Prefer the highest maximum fps, then the highest minimum fps
        List<int[]> supportPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
        int[] rangeToUse = null;
        for (int index = 0; index < supportPreviewFpsRanges.size(); index++)
        {
            int[] range = supportPreviewFpsRanges.get(index);
            // For example, with ranges [15000,15000], [7500,30000] and [30000,30000], both 30000
            // maximums tie, and the higher minimum picks [30000,30000].
            if ((rangeToUse == null) || (range[1] > rangeToUse[1]) || ((range[1] == rangeToUse[1]) && (range[0] > rangeToUse[0])))
                rangeToUse = range;
        }
        if (rangeToUse != null)
            parameters.setPreviewFpsRange(rangeToUse[0], rangeToUse[1]);
        // Camera.setParameters throws if the configured preview size is rejected, and openCamera's
        // catch then releases the camera.
        paramCamera.setParameters(parameters);
    }
}
