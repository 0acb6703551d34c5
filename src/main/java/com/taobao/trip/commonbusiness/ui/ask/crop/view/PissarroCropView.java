package com.taobao.trip.commonbusiness.ui.ask.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Crop editor: the image the user moves, zooms and rotates, under a frame the user resizes. The
 * cropped picture is what lies inside the frame.
 */
public class PissarroCropView extends FrameLayout {
    private final TransformImageView mCropImageView;
    private final OverlayView mOverlayView;

    public PissarroCropView(Context context) {
        this(context, null);
    }

    public PissarroCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PissarroCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mCropImageView = new TransformImageView(context);
        mOverlayView = new OverlayView(context);
        addView(mCropImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mOverlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TransformImageView getCropImageView() {
        return mCropImageView;
    }

    public OverlayView getOverlayView() {
        return mOverlayView;
    }

    /**
     * Puts the frame and the image back as they were first shown.
     */
    public void reset() {
        mOverlayView.resetCropRect();
        mCropImageView.setCropRect(mOverlayView.getCropViewRect());
        mCropImageView.resetImage();
    }

    /**
     * Rotates the image around the frame's centre; negative angles turn it anticlockwise.
     */
    public void rotateByAngle(float angle) {
        RectF cropRect = mOverlayView.getCropViewRect();
        mCropImageView.postRotate(angle, cropRect.centerX(), cropRect.centerY());
    }

    /**
     * The frame, in this view's coordinates.
     */
    public RectF getCropRect() {
        return new RectF(mOverlayView.getCropViewRect());
    }

    /**
     * The part of the image inside the frame, as shown, at screen resolution; null without an
     * image or a frame.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = mCropImageView.getBitmap();
        RectF cropRect = mOverlayView.getCropViewRect();
        if (source == null || cropRect.width() < 1 || cropRect.height() < 1) {
            return null;
        }
        try {
            Bitmap result = Bitmap.createBitmap(Math.round(cropRect.width()), Math.round(cropRect.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.translate(-cropRect.left, -cropRect.top);
            canvas.concat(mCropImageView.getCurrentImageMatrix());
            canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
