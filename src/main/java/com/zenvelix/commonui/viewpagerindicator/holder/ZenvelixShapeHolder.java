package com.zenvelix.commonui.viewpagerindicator.holder;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

/**
 * One shape the indicator draws: where it sits, its size and its alpha. The shape is drawn at
 * (x, y) by translating the canvas, so its bounds start at 0, 0.
 */
public class ZenvelixShapeHolder {
    private float x = 0;
    private float y = 0;
    private ShapeDrawable shape;
    private Paint paint;
    private float alpha = 1f;

    public ZenvelixShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public void setShape(ShapeDrawable shape) {
        this.shape = shape;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public float getWidth() {
        return shape.getShape().getWidth();
    }

    public float getHeight() {
        return shape.getShape().getHeight();
    }

    /**
     * Sizes both the shape and the drawable's bounds, so the next draw uses the new size.
     */
    public void resizeShape(float width, float height) {
        shape.getShape().resize(width, height);
        shape.setBounds(0, 0, (int) width, (int) height);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * alpha runs from 0, invisible, to 1, opaque.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        shape.setAlpha((int) (alpha * 255f + 0.5f));
    }
}
