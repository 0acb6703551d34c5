/*
 * Draws one bitmap that slides from left to right across the view as an integer progress value
 * changes. At progress 0 the bitmap's left edge sits at minus its own width, so it starts just
 * outside the view. Each progress unit moves it by one hundredth of the measured width. Layout and
 * setProgress both write the shared step and position fields, and onDraw only paints at the stored
 * position.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class OccupyProgressHeader extends View {
    private Bitmap bitmap;

    private Paint paint;

    /**
     * Left x of the bitmap in pixels. Negative values put part or all of it left of the view's
     * edge.
     */
    private float mThumbLeft = 0;

    private int bitmapWidth;

    /**
     * Pixels per progress unit. For example, a 500 px width gives 5, so progress 50 with a 40 px
     * bitmap puts the left edge at -40 + 250 = 210.
     */
    private float interval;

    private int progress;

    public OccupyProgressHeader(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setDither(true);

        // The bitmap width is read once here and reused by every later position calculation.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.train_order_occupy_progress_ic);
        bitmapWidth = bitmap.getWidth();

    }

    public OccupyProgressHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OccupyProgressHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getProgress(){
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The position is rounded to whole pixels when drawn, while the stored position stays
        // fractional.
        canvas.drawBitmap(bitmap, Math.round(mThumbLeft), 0, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout recomputes the step and repositions the bitmap for the current progress.
        // Calling setProgress before the first layout uses a step of 0.
        interval = getMeasuredWidth() / 100f;
        mThumbLeft = -bitmapWidth + interval * progress;
    }

    public void reset(){
        progress = 0;
        // Jumps straight to the off-screen start position without waiting for the next layout.
        mThumbLeft = -bitmapWidth;
        invalidate();
    }

    public void setProgress(int progress){
        this.progress = progress;
        // Uses whatever step the last layout computed.
        mThumbLeft = -bitmapWidth + interval * progress;
        invalidate();

    }
}
