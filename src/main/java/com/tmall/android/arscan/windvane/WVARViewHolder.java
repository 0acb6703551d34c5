/*
 * Builds the layered view tree for the AR preview: a FrameLayout root whose first child holds the
 * camera surface and whose second child is an overlay container drawn above it.
 */
package com.tmall.android.arscan.windvane;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class WVARViewHolder
{
    private ViewGroup rootView;
    private WVARCameraView cameraView;
    private ViewGroup overlayContainer;

    public WVARViewHolder(Context context) {
        this.rootView = new FrameLayout(context);

        FrameLayout cameraContainer = new FrameLayout(context);
        cameraView = new WVARCameraView(context);
        cameraContainer.addView(cameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        this.rootView.addView(cameraContainer);

        this.overlayContainer = new FrameLayout(context);
        this.rootView.addView(this.overlayContainer);
    }

    public ViewGroup getOverlayContainer() {
        return this.overlayContainer;
    }

    /**
     * The camera getters report the surface view's bounds inside its own container, so they read 0
     * until a layout pass has run.
     */
    public int getCameraHeight() {
        return cameraView.getHeight();
    }

    public int getCameraLeft() {
        return cameraView.getLeft();
    }

    public ViewParent getCameraParent() {
        return cameraView.getParent();
    }

    public int getCameraTop() {
        return cameraView.getTop();
    }

    public int getCameraWidth() {
        return cameraView.getWidth();
    }

    public ViewGroup getRootView() {
        return rootView;
    }
}
