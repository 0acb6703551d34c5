/*
 * Draws 20 white vertical bars centred on the view's midline and re-randomises their heights while
 * an animation runs, giving a voice level effect. startAnimation runs an endlessly repeating
 * ValueAnimator used only as a frame ticker; at most every 200 ms a tick fills the lines array
 * with new heights and invalidates, and onDraw reads that array. setAnimationSpeed scales the bar
 * height cap, and detaching from the window cancels the ticker.
 */
package com.taobao.trip.commonbusiness.aiask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class VoiceAnimationView extends View {
    private Paint paint;
    private int lineCount = 20; // 线条数量
    /**
     * Current bar heights in pixels, one per bar, written by the animator tick and read by onDraw;
     * all zero until the first tick.
     */
    private float[] lines;
    private Random random;
    private ValueAnimator animator;
    /**
     * Fraction of the view height used for the bar height cap, changed by setAnimationSpeed.
     */
    private float animHeight = 0.01f; // 动画的高度比例
    public VoiceAnimationView(Context context) {
        super(context);
        initPaintAndLines();
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndLines();
    }

    private void initPaintAndLines() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        lines = new float[lineCount];
        random = new Random();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the width into 40 slots and draws a bar in every other one, at odd multiples of
        // lineSpace: with width 400 the bars sit at x = 10, 30, ..., 390.
        float lineSpace = getWidth() / (lineCount * 2f);
        float startX = lineSpace;

        for (int i = 0; i < lineCount; i++) {
            // 从中间向上下扩展绘制线条
            canvas.drawLine(startX, getHeight() / 2f + lines[i] / 2f,
                    startX, getHeight() / 2f - lines[i] / 2f, paint);
            startX += lineSpace * 2f;
        }
    }

    // 设置动画高度的函数
    public void setAnimationSpeed(float speed) {
        // 设置动画高度
        this.animHeight = (speed + 1) / 100f;
    }

    /**
     * Cancels any running animator first, so repeated calls never leave two tickers writing the
     * same array.
     */
    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000); // 设置动画时长
        animator.setRepeatCount(ValueAnimator.INFINITE); // 设置动画重复次数
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private long timeInterval = 200;
            private long lastUpdateTime = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 如果距离上次更新时间不到timeInterval，直接返回
                long now = System.currentTimeMillis();
                // Frames arrive far more often than the bars should change, so updates are
                // throttled to one per 200 ms.
                if (now - lastUpdateTime < timeInterval) {
                    return;
                }
                lastUpdateTime = now;

                for (int i = 0; i < lineCount; i++) {
                    // The cap is the view height times animHeight plus 2 px: with the default 0.01
                    // a 100 px view gives 3 px, and after setAnimationSpeed(49) animHeight is 0.5
                    // and the cap becomes 52 px.
                    float max = getHeight() * animHeight + 2f; // 动画的最大高度
                    // This equals 2r times max with r in [0,1), so values range from 0 up to twice
                    // max and the clamp below pins roughly half the bars at max.
                    float newLineHeight = (float) ((random.nextDouble() * 2 - 1) * max) + max;
                    if (newLineHeight < 0) {
                        newLineHeight = 0;
                    } else if (newLineHeight > max) {
                        newLineHeight = max;
                    }
                    lines[i] = newLineHeight;
                }
                invalidate(); // 重绘视图
            }
        });
        animator.start();
    }

    // 在不需要动画时停止
    public void stopAnimation() {
        // Nulling the field after cancel makes later calls do nothing until the next
        // startAnimation.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
