/*
 * Paints the image as the parent view does, then fills a path in a solid mask color over the area
 * outside the rounded corners, so the image looks rounded when that color matches whatever is
 * behind it. The path depends on the view size, mRadius and the four corner flags. onSizeChanged
 * and setRadius rebuild it, but the corner-flag setters only store flags, so their effect shows
 * after the next size change or setRadius call. An optional mask drawable is drawn last. Attach
 * and detach call t() and u() on an AnimatedImageDrawable.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.taobao.phenix.animate.AnimatedImageDrawable;

public class CornerMaskZenvelixImageView extends ZenvelixImageView {

    public static  final  String TAG = "CornerMaskZenvelixImageView";

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    // 圆角处理
    private RectF mRoundRect = new RectF();
    /**
     * Stays null until the view first has a non-zero size, and onDraw skips the corner fill while
     * it is null.
     */
    private Path mCornerPath;
    private boolean mNeedCorner = true;
    private boolean mNeedGifCorner = true;
    /**
     * buildCornerPath uses this as pixels; the default 6 is not converted, and only values passed
     * to setRadius are.
     */
    private float mRadius = 6;
    private int mMaskColor = Color.WHITE;

    /**
     * A corner whose flag is false is left square, with nothing masked there.
     */
    private boolean mCornerLeftTop = true;
    private boolean mCornerRightTop = true;
    private boolean mCornerLeftBottom = true;
    private boolean mCornerRightBottom = true;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable mask;

    public boolean isNeedCorner() {
        return mNeedCorner;
    }

    public void setNeedCorner(boolean needCorner) {
        this.mNeedCorner = needCorner;
    }

    public void setNeedGifCorner(boolean needGifCorner) {
        this.mNeedGifCorner = needGifCorner;
    }

    /**
     * Like the show and shwo helpers below, this only stores the flags; it neither rebuilds the
     * path nor invalidates.
     */
    public void setCornerLayout(boolean left_top, boolean right_top, boolean left_bottom, boolean right_bottom){
        mCornerLeftTop = left_top;
        mCornerRightTop = right_top;
        mCornerLeftBottom = left_bottom;
        mCornerRightBottom = right_bottom;
    }

    public void showCornerLeft(){
        mCornerLeftTop = true;
        mCornerLeftBottom = true;
        mCornerRightTop = false;
        mCornerRightBottom = false;
    }
    public void showCornerRight(){
        mCornerLeftTop = false;
        mCornerLeftBottom = false;
        mCornerRightTop = true;
        mCornerRightBottom = true;
    }

    public void shwoTop(){
        mCornerLeftTop = true;
        mCornerLeftBottom = false;
        mCornerRightTop = true;
        mCornerRightBottom = false;
    }
    public void shwoBottom(){
        mCornerLeftTop = false;
        mCornerLeftBottom = true;
        mCornerRightTop = false;
        mCornerRightBottom = true;
    }

    public void setRadius(float radius) {
        setRadius(radius, TypedValue.COMPLEX_UNIT_DIP);
    }

    public void setMaskColor(int color) {
        // A color whose alpha byte is zero gets full alpha, so 0x00123456 becomes 0xFF123456; any
        // nonzero alpha is kept as given.
        if((color & 0xFF000000) == 0) {
            color |= 0xFF000000;
        }
        mMaskColor = color;
        invalidate();
    }

    private boolean customOnDraw;

    public void setCustomOnDraw(boolean customOnDraw) {
        this.customOnDraw = customOnDraw;
    }

    public void setRadius(float radius, int unit) {
        // For example, 6 dip on a density of 3 gives 18 pixels. Before layout the width is 0, so
        // buildCornerPath returns early and onSizeChanged builds the path later.
        mRadius = TypedValue.applyDimension(unit, radius, getContext().getResources().getDisplayMetrics());
        buildCornerPath(getWidth(), getHeight());
        invalidate();
    }

    public void setMask(Drawable mask) {
        // No bounds are set and nothing is invalidated here; onDraw draws the mask with whatever
        // bounds it already has.
        this.mask = mask;
    }

    public CornerMaskZenvelixImageView(Context context) {
        super(context);
    }
    public CornerMaskZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() != null) {
            if (getDrawable() instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) getDrawable()).t();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getDrawable() != null) {
            if (getDrawable() instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) getDrawable()).u();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The custom mode stretches the drawable over the whole view, bypassing the scale type and
        // image matrix that super.onDraw applies.
        if (customOnDraw && drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }

        // The fill must come after the image so that it covers the image's corners, and both flags
        // have to be true.
        if (mNeedCorner && mNeedGifCorner && mCornerPath != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mMaskColor);
            canvas.drawPath(mCornerPath, mPaint);
        }
        if (mask != null) {
            mask.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != w || oldh != h) {
            buildCornerPath(w, h);
        }
    }

    // 外框矩形加上反向的圆角轮廓，填充后只遮住圆角以外的区域
    private void buildCornerPath(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }

        if (mCornerPath == null) {
            mCornerPath = new Path();
        }

        mCornerPath.reset();
        float cornerDiameter = mRadius * 2;
        // The outer rectangle reaches 2 pixels past every edge and is traced clockwise on screen.
        mCornerPath.moveTo(-2, -2);
        mCornerPath.lineTo(w + 2, -2);
        mCornerPath.lineTo(w + 2, h + 2);
        mCornerPath.lineTo(-2, h + 2);
        mCornerPath.close();


        // The inner contour runs the other way, down the left side, along the bottom and up the
        // right. Under the default nonzero winding fill its inside therefore stays unpainted,
        // leaving only the band between the contours. With w 100, h 50 and radius 6, the top-left
        // arc uses the box 0,0 to 12,12 and runs from 6,0 to 0,6.
        mCornerPath.moveTo(mRadius, 0);
        if (mCornerLeftTop) {
            addCornerArc(mCornerPath, 0, 0, cornerDiameter, cornerDiameter, -90, -90);
        } else{
            mCornerPath.lineTo(0, 0);
        }
        mCornerPath.lineTo(0, h - mRadius);

        if (mCornerLeftBottom) {
            addCornerArc(mCornerPath, 0, h - cornerDiameter, cornerDiameter, h, 180, -90);
        } else{
            mCornerPath.lineTo(0, h);
        }

        mCornerPath.lineTo(w - mRadius, h);


        if (mCornerRightBottom) {
            addCornerArc(mCornerPath, w - cornerDiameter, h - cornerDiameter, w, h, 90, -90);
        } else{
            mCornerPath.lineTo(w, h);
        }

        mCornerPath.lineTo(w, mRadius);

        if (mCornerRightTop) {
            addCornerArc(mCornerPath, w - cornerDiameter, 0, w, cornerDiameter, 0, -90);
        } else{
            mCornerPath.lineTo(w, 0);
        }

        mCornerPath.lineTo(mRadius, 0);
        mCornerPath.close();
    }

    /**
     * arcTo without forceMoveTo first draws a line from the current point to the arc start, which
     * joins each arc to the side before it.
     */
    private void addCornerArc(Path path, float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        if (mRoundRect == null) {
            mRoundRect = new RectF();
        }
        mRoundRect.set(left, top, right, bottom);
        path.arcTo(mRoundRect, startAngle, sweepAngle);
    }
}
