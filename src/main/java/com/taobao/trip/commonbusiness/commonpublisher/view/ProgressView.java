/*
 * Draws an upload progress overlay made of a whitish mask, a two-band fill and centered status
 * text. The mask fades and the split line between the bands moves as progress grows. setProgress
 * only records a target in mEndProgress. onDraw, while the displayed mProgress still differs from
 * that target, posts mUpdateProgress about 5 ms later. That runnable steps mProgress toward the
 * target and invalidates, which runs onDraw again, so drawing and the runnable together form the
 * animation loop. The text is the error texts while mProgress is negative, or the percent above an
 * uploading label while it is between 0 and 99.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;

import app.bridge.IntStringConcat;
import app.bridge.TwoStringAppender;

/**
 * Custom view class
 */

public class ProgressView extends View {

    private Paint mPaint;
    /**
     * Displayed value, which trails mEndProgress during animation; the initial -1 means nothing
     * has been set yet and lets onDraw show the error texts.
     */
    private int mProgress = -1;
    /**
     * Target value set by setProgress; getProgress reports this, not the displayed value.
     */
    private int mEndProgress = 0;
    /**
     * Amount added per animation tick; expected to be positive so the displayed value climbs to
     * the target.
     */
    private int mProgressSpeed = 1;

    private String[] mErrorTexts;
    private Point mCenterPoint;
    private TextPaint mTextPaint;
    /**
     * Fills the lower band, whose height shrinks as progress grows.
     */
    @ColorInt
    private int startColor = Color.parseColor("#82000000");
    /**
     * Fills the upper band, above the split line.
     */
    @ColorInt
    private int endColor = Color.parseColor("#00000000");
    @ColorInt
    private int maskColor = Color.parseColor("#AAFFFFFF");
    @ColorInt
    private int textColor = Color.parseColor("#ffffff");
    private final static String TAG = ProgressView.class.getSimpleName();
    /**
     * Slot 0 is overwritten with the percent on each draw; slot 1 stays as the label drawn beneath
     * it.
     */
    private String[] mUploadingProgressText = new String[]{"", "上传中"};
    private long postTime = System.currentTimeMillis();

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ColorInt
    int getAlphaColor(@ColorInt int color, float fraction) {
        int argb = color;
        int alpha = Color.alpha(argb);
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);
        alpha = (int) (alpha * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    public int getEndColor() {
        return endColor;
    }

    public String[] getErrorText() {
        return mErrorTexts;
    }

    public float getProgress() {
        return mEndProgress;
    }

    @ColorInt
    public int getStartColor() {
        return startColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }


        // The mask fades as progress rises: at 30 the fraction is 0.7, and at 100 the mask is
        // fully transparent.
        mPaint.setColor(getAlphaColor(maskColor, ((100 - mProgress) / 100f)));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        mPaint.setColor(endColor);
        // The split line sits at H - (100 - p) * H / 100 in integer math; with H 200 and p 30 that
        // is 200 - 140 = 60, so the upper band covers 0..60 and the lower band covers 60..200.
        canvas.drawRect(0, 0, getWidth(), getHeight() - ((100 - mProgress) * getHeight() / 100), mPaint);

        mPaint.setColor(startColor);
        canvas.drawRect(0, getHeight() - ((100 - mProgress) * getHeight() / 100), getWidth(), getHeight(), mPaint);

        String[] text = null;
        // Error texts show only while the displayed value is negative; from 100 up no text is
        // drawn at all.
        if (mProgress < 0 && mErrorTexts != null && mErrorTexts.length > 0) {
            text = mErrorTexts;
        } else if (mProgress < 100 && mProgress >= 0) {
            mUploadingProgressText[0] = IntStringConcat.concatIntString(mProgress, "%");
            text = mUploadingProgressText;
        }
        if (text != null && text.length > 0) {
            // The center is taken from the view size at the first text draw and kept from then on.
            if (mCenterPoint == null) {
                mCenterPoint = new Point(getWidth() / 2, getHeight() / 2);
            }
            if (mTextPaint == null) {
                mTextPaint = new TextPaint();
                mTextPaint.setTextSize(UIUtils.dip2px(getContext(), 11f));
                mTextPaint.setStrokeWidth(2);
                mTextPaint.setAntiAlias(true);
            }
            // The color is applied on every draw, so setTextColor, which does not invalidate,
            // takes effect at the next redraw.
            mTextPaint.setColor(textColor);
            Paint paint = mTextPaint;
            Point point = mCenterPoint;
            int n = text.length;
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The block of n lines is one ascent-to-descent height plus (n - 1) top-to-bottom line
            // heights; baSeLineOffset places the last baseline so the whole block is centered on
            // the point.
            float textHeight = -fontMetrics.ascent + fontMetrics.descent;
            float subStringHeight = -fontMetrics.top + fontMetrics.bottom;
            float subTextHeight = textHeight + (n - 1) * subStringHeight;
            float baSeLineOffset = subTextHeight / 2 - fontMetrics.bottom;
            for (int i = 0; i < n; i++) {
                // Line i sits (n - i - 1) line heights above the last baseline, so with two lines
                // the percent is drawn one line above the label.
                float baseYOffset = -(n - i - 1) * subStringHeight + baSeLineOffset;
                canvas.drawText(TwoStringAppender.appendTwo(new StringBuilder(), text[i], ""), point.x, point.y + baseYOffset, paint);
            }

        }
        // Keeps the animation running: each frame that still differs from the target schedules one
        // step about 5 ms later, and that step's invalidate brings the view back here.
        if (mProgress != mEndProgress) {
            postTime = System.currentTimeMillis();
            postDelayed(mUpdateProgress, 5);
        }
    }

    public void setEndColor(int color) {
        if (this.endColor != color) {
            this.endColor = color;
            postInvalidate();
        }
    }

    /**
     * Read only while the displayed value is negative; does not redraw by itself.
     */
    public void setErrorText(String[] strings) {
        this.mErrorTexts = strings;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setProgress(int progress, boolean propagate) {
        // With propagate true a rise is animated from the current displayed value, while a drop,
        // or any change with propagate false, jumps at once; e.g. showing 20, setProgress(60,
        // true) climbs 21, 22, and so on, while setProgress(10, true) snaps to 10.
        if (this.mEndProgress != progress) {
            this.mEndProgress = progress;
            if (!propagate || this.mProgress > progress) {
                this.mProgress = progress;
            }
        }
        // Redraws even when the target is unchanged.
        postInvalidate();
    }

    public void setProgressSpeed(int speed){
        this.mProgressSpeed = speed;
    }

    public void setStartColor(int color) {
        if (this.startColor != color) {
            this.startColor = color;
            postInvalidate();
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * One animation step: it snaps down when above the target, otherwise adds mProgressSpeed and
     * clamps, so speed 3 going from 98 toward 100 stops at 100 rather than 101.
     */
    private Runnable mUpdateProgress = new Runnable() {
        public void run() {
            if (mProgress > mEndProgress) {
                mProgress = mEndProgress;
                invalidate();
            } else if (mProgress < mEndProgress) {
                mProgress += mProgressSpeed;
                if(mProgress > mEndProgress){
                    mProgress = mEndProgress;
                }
                invalidate();
            }
        }
    };
}
