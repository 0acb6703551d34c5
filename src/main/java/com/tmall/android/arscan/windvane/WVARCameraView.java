/*
 * Preview surface view that lends its drawing surface to the camera of the current WVARContext.
 * Every constructor registers the same callback, so the camera gets the holder when the surface is
 * created and null when it is destroyed.
 */
package com.tmall.android.arscan.windvane;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WVARCameraView extends SurfaceView
{

    public WVARCameraView(Context context) {
        super(context);
        this.addSurfaceCallback();
    }

    public WVARCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addSurfaceCallback();
    }

    public WVARCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addSurfaceCallback();
    }

    /**
     * If no WVARContext exists when an event fires, the event is dropped, and a context created
     * later never receives an already-live surface. Size changes are ignored.
     */
    private void addSurfaceCallback() {
        this.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                WVARContext context = WVARContext.getInstance();
                if (context != null) {
                    context.getCamera().setPreviewSurface(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                WVARContext context = WVARContext.getInstance();
                if (context != null) {
                    context.getCamera().setPreviewSurface(null);
                }
            }
        });
    }
}
