/*
 * Rounds a view's corners by painting over them instead of clipping the canvas. clipBeforeSuper
 * opens an offscreen layer the size of the canvas, and the view then draws into that layer.
 * clipAfterSuper fills the area outside each rounded corner with a DST_OUT paint, which erases
 * those pixels, then restores the layer onto the canvas. The two calls must bracket the view's
 * drawing in that order. Radii come from setRadius and are stored after conversion through
 * UnitUtils.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

public class JimGuessLikeRadiusUtils  {

    private Paint imagePaint;
    private Paint roundPaint;
    private RectF rectF;

    /**
     * When nonzero, clipRadius overwrites all four corner radii on every draw, so values from the
     * five-argument setRadius apply only while clipRadius is 0.
     */
    private int clipRadius;
    private int topLeftRadius;
    private int topRightRadius;

    private int bottomLeftRadius;
    private int bottomRightRadius;

    public JimGuessLikeRadiusUtils(){
        init();
    }

    private void init() {
        rectF = new RectF();

        imagePaint = new Paint();
        imagePaint.setXfermode(null);

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the destination wherever this paint draws; only the full alpha of the
        // white color matters.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void clipAfterSuper(View view, Canvas canvas) {
        // Uses the same condition as clipBeforeSuper, so when it fails neither method saves or
        // restores and the save count stays balanced.
        boolean avaliableCanvas = canvas != null && canvas.getWidth() > 0 && view != null;
        if (!avaliableCanvas) {
            return;
        }

        if (clipRadius != 0) {
            topLeftRadius = clipRadius;
            topRightRadius = clipRadius;
            bottomLeftRadius = clipRadius;
            bottomRightRadius = clipRadius;
        }

        if (topLeftRadius > 0) {
            // The path goes from (0, r) up to the corner, across to (r, 0), then arcs back through
            // the circle inside the 2r square. For r = 12 that square spans 0..24 on both axes, so
            // only the sliver outside the quarter circle is erased.
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = 2 * topLeftRadius;
            rectF.bottom = rectF.right;
            path.arcTo(rectF, -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
        if (topRightRadius > 0) {
            // Uses the view's width, while the layer uses the canvas width; for width 200 and r =
            // 12 the arc box spans 176..200 horizontally.
            int width = view.getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            rectF.left = width - 2 * topRightRadius;
            rectF.top = 0;
            rectF.right = width;
            rectF.bottom = 2 * topRightRadius;
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
        if (bottomLeftRadius > 0) {
            // For height 100 and r = 12 the arc box spans 76..100 vertically, and the arc sweeps
            // from 90 to 180 degrees.
            int height = view.getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            rectF.left = 0;
            rectF.top = height - 2 * bottomLeftRadius;
            rectF.right = 2 * bottomLeftRadius;
            rectF.bottom = height;
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
        if (bottomRightRadius > 0) {
            int height = view.getHeight();
            int width = view.getWidth();
            Path path2 = new Path();
            path2.moveTo(width - bottomRightRadius, height);
            path2.lineTo(width, height);
            path2.lineTo(width, height - bottomRightRadius);
            rectF.left = width - 2 * bottomRightRadius;
            rectF.top = height - 2 * bottomRightRadius;
            rectF.right = width;
            rectF.bottom = height;
            path2.arcTo(rectF, 0, 90);
            path2.close();
            canvas.drawPath(path2, roundPaint);
        }
        // Pops the layer saved in clipBeforeSuper and composites the erased result onto the canvas
        // underneath.
        canvas.restore();
    }

    public void clipBeforeSuper(View view, Canvas canvas) {
        if (canvas != null && canvas.getWidth() > 0 && view != null) {
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = canvas.getWidth();
            rectF.bottom = canvas.getHeight();
            // The layer covers the canvas bounds, and imagePaint has no xfermode, so the layer
            // composites normally on restore.
            canvas.saveLayer(rectF, imagePaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    /**
     * A converted result of 0 turns the uniform radius off and leaves the per-corner values in
     * use.
     */
    public void setRadius(View view, int totalRadius) {
            clipRadius = UnitUtils.px2adapterPx(view.getContext(), totalRadius);
    }

    public void setRadius(View view, int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight) {
        topLeftRadius = UnitUtils.px2adapterPx(view.getContext(), radiusTopLeft);
        topRightRadius = UnitUtils.px2adapterPx(view.getContext(), radiusTopRight);
        bottomLeftRadius = UnitUtils.px2adapterPx(view.getContext(), radiusBottomLeft);
        bottomRightRadius = UnitUtils.px2adapterPx(view.getContext(), radiusBottomRight);
    }

}
