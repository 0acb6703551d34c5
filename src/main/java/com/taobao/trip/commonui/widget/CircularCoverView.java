/*
 * Paints a color only in the corner areas outside rounded arcs, leaving the rest transparent, so
 * it can sit over other content to make its corners look rounded. Radii and color come from XML
 * attributes or the setters, and each draw rebuilds the mask from them.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.taobao.trip.merchant.R;

public class CircularCoverView extends View {

    /**
     * Default radius of 30 px per corner, replaced by dimension attributes when present.
     */
    private int topLeftRadius = 30;
    private int bottomLeftRadius = 30;
    private int topRightRadius = 30;
    private int bottomRightRadius = 30;
    private int coverColor = 0xFF666666;

    public CircularCoverView(Context context) {
        this(context, null);
    }


    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices map as 0 color, 1 bottom-left, 2 top-left, 3 bottom-right, 4 top-right; absent
        // attributes keep the field defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.O);
        topLeftRadius = typedArray.getDimensionPixelSize(2, topLeftRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(1, bottomLeftRadius);
        topRightRadius = typedArray.getDimensionPixelSize(4, topRightRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(3, bottomRightRadius);
        coverColor = typedArray.getColor(0, coverColor);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        // The offscreen layer keeps the SRC_OUT step below from clearing whatever is already drawn
        // beneath this view.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Bitmap.createBitmap rejects a zero width or height, so drawing needs the view to have a
        // nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(bitmap);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xFFFF0000);
        // Each arc is a filled quarter-disk wedge in a 2r square at its corner; with r = 30 the
        // top-left one spans 0..60, centered at (30,30), sweeping from 180 to 270 degrees. The red
        // never shows, only its coverage matters.
        circleCanvas.drawArc(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), 180, 90, true, circlePaint);
        circleCanvas.drawArc(new RectF(0, getHeight() - bottomLeftRadius * 2, bottomLeftRadius * 2, getHeight()), 90, 90, true, circlePaint);
        circleCanvas.drawArc(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), topRightRadius * 2), 270, 90, true, circlePaint);
        circleCanvas.drawArc(new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight()), 0, 90, true, circlePaint);
        canvas.drawBitmap(bitmap, 0, 0, paint);


        // SRC_OUT keeps the source only where the destination is transparent: inside the r-by-r
        // corner squares the wedges are cut away, leaving the cover color just outside each arc,
        // and every other layer pixel, red wedges included, ends up transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        Bitmap shadowBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shadowCanvas = new Canvas(shadowBitmap);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(coverColor);
        shadowCanvas.drawRect(new RectF(0, 0, topLeftRadius, topLeftRadius), shadowPaint);
        shadowCanvas.drawRect(new RectF(0, getHeight() - bottomLeftRadius, bottomLeftRadius, getHeight()), shadowPaint);
        shadowCanvas.drawRect(new RectF(getWidth() - topRightRadius, 0, getWidth(), topRightRadius), shadowPaint);
        shadowCanvas.drawRect(new RectF(getWidth() - bottomRightRadius, getHeight() - bottomRightRadius, getWidth(), getHeight()), shadowPaint);
        canvas.drawBitmap(shadowBitmap, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    /**
     * Parameter order is top-left, top-right, bottom-left, bottom-right; the view is not
     * invalidated here, so values show on the next draw.
     */
    public void setRadians(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bootomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bootomRightRadius;
    }

    public void setCoverColor(@ColorInt int color) {
        coverColor = color;
    }


}
