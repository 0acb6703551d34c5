package com.taobao.trip.flutter.commonui.photoselect.polites;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The picker's zoomable image view (two fingers zoom, one finger pans, a double tap fits the
 * picture again), with what an Animation reads of it: the picture's centre and scale, the view's
 * centre, and a redraw that an Animator can wait for.
 */
public class GestureImageView extends com.zenvelix.photoselect.polites.GestureImageView {

    /**
     * One permit per frame drawn since the last wait.
     */
    private final Semaphore drawLock = new Semaphore(0);

    private final float[] matrixValues = new float[9];

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLock.release();
    }

    /**
     * Asks for a new frame; safe from any thread.
     */
    public void redraw() {
        postInvalidate();
    }

    /**
     * Waits up to timeout milliseconds for a frame to be drawn and tells whether one was.
     */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        return drawLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * The scale the picture is drawn at.
     */
    public float getScale() {
        getImageMatrix().getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Where the picture's centre is, in view coordinates.
     */
    public float getImageX() {
        getImageMatrix().getValues(matrixValues);
        Drawable drawable = getDrawable();
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        return matrixValues[Matrix.MTRANS_X] + matrixValues[Matrix.MSCALE_X] * width / 2f;
    }

    public float getImageY() {
        getImageMatrix().getValues(matrixValues);
        Drawable drawable = getDrawable();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return matrixValues[Matrix.MTRANS_Y] + matrixValues[Matrix.MSCALE_Y] * height / 2f;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }
}
