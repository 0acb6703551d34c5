/*
 * Process-wide holder for one AR session: the camera, the web view that opened it and the view
 * holder showing the preview. create destroys any live instance before replacing it, and
 * getInstance lets views such as the camera surface find the current session. destroy releases the
 * camera and its thread and detaches the preview views.
 */
package com.tmall.android.arscan.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.ViewGroup;

import com.tmall.wireless.ar.camera.CameraConfig;
import com.tmall.wireless.ar.camera.TMARCamera;

public class WVARContext
{
    private static WVARContext instance;

    private Context context;
    private IWVWebView webView;
    private TMARCamera camera;
    private WVARViewHolder viewHolder;

    private WVARContext(Context context, IWVWebView webView, boolean lowQualityCameraPreview) {
        this.context = context;
        this.webView = webView;

        //create the camera object
        int width = 1280;
        int height = 720;

        // Low quality trades the 1280x720 preview for 640x480.
        if (lowQualityCameraPreview) {
            width = 640;
            height = 480;
        }

        this.camera = new TMARCamera(new CameraConfig(width, height));
    }

    public static WVARContext getInstance() {
        return instance;
    }

    public static WVARContext create(Context context, IWVWebView webview, boolean lowQualityCameraPreview) {
        if (instance != null) instance.destroy();
        instance = new WVARContext(context, webview, lowQualityCameraPreview);
        return instance;
    }

    public void destroy() {
        this.camera.release();
        this.camera.releaseThread();
        if (this.viewHolder != null && this.viewHolder.getRootView().getParent() != null) {
            ((ViewGroup)this.viewHolder.getRootView().getParent()).removeView(this.viewHolder.getRootView());
        }

        // The check stops a stale instance's destroy from clearing a newer one.
        if (instance == this) instance = null;
    }

    public TMARCamera getCamera() {
        return this.camera;
    }

    public WVARViewHolder getViewHolder() {
        return this.viewHolder;
    }

    /**
     * Releases only the camera, unlike destroy, which also releases the camera thread and removes
     * the views.
     */
    public void stopCamera() {
        this.camera.release();
    }

    public void startCamera() {
        // context must be an Activity; a failed cast or open is swallowed.
        try {
            this.camera.open((Activity) context);
        } catch (Throwable t) {
        }
    }

    public void setViewHolder(WVARViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
