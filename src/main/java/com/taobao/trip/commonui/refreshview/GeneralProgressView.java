/*
 * Draws a circular progress arc with a bitmap riding near its end, and spins the bitmap while
 * refreshing. The arc sweeps clockwise from the top by progress times 360 degrees; progress comes
 * from setProgress unless setInnerProgress() has switched the view to its inner value. While
 * refreshing, a posted task adds 6 degrees every 16 ms and redraws, so one turn takes 60 frames.
 * The task is removed on detach and posted again on attach if still refreshing.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.commonui.util.UIUtils;

public class GeneralProgressView extends View {

    private static final int trackColor = Color.parseColor("#d5d5d5");

    private boolean refreshing = false;
    /**
     * Height in dp that getStandHeight scales by density.
     */
    static final int BASE_STAND_HEIGHT = 100;

    private Paint fillPaint;
    private Paint strokePaint;

    private float spinAngle;
    private Bitmap indicatorBitmap;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Wrapped at 360 so the angle stays in range; the task reposts itself until
            // removeCallbacks drops it.
            spinAngle += 6;
            spinAngle %= 360;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public GeneralProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GeneralProgressView(Context context) {
        super(context);
        initPaints();
    }


    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(trackColor);
        // 2dp stroke converted to pixels with the screen density.
        strokePaint.setStrokeWidth(2 * UIUtils.getDensity(getContext()));
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.feed_refresh_logo);
    }

    @Override
    protected void onAttachedToWindow() {
        // Restarts spinning after reattachment, since detaching removed the task.
        if (refreshing) {
            removeCallbacks(refreshTask);
            post(refreshTask);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // e.g. progress 0.25 gives a 90-degree arc from -90 at the top to 0 at the right.
        final int endAngle = (int) (getProxyProgress() * 360);
        int center_x = getWidth() / 2;
        int center_y = getHeight() / 2;
        // The arc box is 40 px square around the center, with no density scaling.
        RectF rectF = new RectF(center_x - 20, center_y - 20, center_x + 20, center_y + 20);
        canvas.drawArc(rectF, -90, endAngle, false, strokePaint);
        int angle = refreshing ? (int) (endAngle + spinAngle) : (endAngle);
        // With progress 0.25 and no spin the angle becomes 60, so the bitmap sits 60 degrees
        // clockwise past the arc end at 0.
        angle -= 30;
        // Puts the bitmap's center on a circle of radius (19 minus half the bitmap height) times
        // density; subtracting half the bitmap size turns that center into a top-left corner.
        int x = (int) (center_x + (19 - indicatorBitmap.getHeight() / 2) * UIUtils.getDensity(getContext()) * Math.cos(angle * (Math.PI / 180)) - indicatorBitmap.getWidth() / 2);
        int y = (int) (center_y + (19 - indicatorBitmap.getHeight() / 2) * UIUtils.getDensity(getContext()) * Math.sin(angle * (Math.PI / 180)) - indicatorBitmap.getHeight() / 2);
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        // Rotates about the bitmap's center by angle plus 90 degrees, so its orientation follows
        // its position on the circle.
        matrix.preRotate(angle + 90, (float)indicatorBitmap.getWidth() / 2, (float)indicatorBitmap.getHeight() / 2);
        canvas.drawBitmap(indicatorBitmap, matrix, fillPaint);
    }

    boolean innerProgress = false;
    private float proxyProgress;
    float progress;
    /**
     * After this call getProxyProgress returns the inner value instead of the one from
     * setProgress.
     */
    public void setInnerProgress() {
        innerProgress = true;
    }
    public void setInnerProgress(float p){
        progress = p;
    }
    public float getInnerProgress() {
        return progress;
    }

    public float getProxyProgress() {
        return innerProgress ? getInnerProgress() : proxyProgress;
    }

    public void setProgress(float progress) {
        this.proxyProgress = progress;
    }
    
    /**
     * Removing before posting keeps a single copy of the task queued, so repeated calls do not
     * speed up the spin; stopping keeps spinAngle, so a restart resumes from the same angle.
     */
    public void setRefresh(boolean refresh) {
    	this.refreshing = refresh;
    	if (refresh) {
			removeCallbacks(refreshTask);
			post(refreshTask);
		}else {
			removeCallbacks(refreshTask);
		}
    }

    /**
     * e.g. 100dp at density 3 gives 300 px.
     */
    public int getStandHeight() {
        return (int) (BASE_STAND_HEIGHT * UIUtils.getDensity(getContext()));
    }
}
