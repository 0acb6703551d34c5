/*
 * Turns an ImageView's bitmap or color drawable into an oval or rounded-rectangle ShapeDrawable,
 * and can stroke a matching border over it. init reads the shape type, corner radii and border
 * settings from XML attributes and builds the stroke paint; setShape and setCornerRadius change
 * the shape later. processDrawable wraps the incoming drawable in a MyShapeDrawable whose paint
 * either samples the bitmap through a scaled, centered BitmapShader or fills with the drawable's
 * color. onLayout rebuilds the border path from the new bounds, and onDraw strokes it when
 * drawBorder is set. The shape and circleMode fields are read by all of these and must agree,
 * which applyShape keeps in step.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.uikit.base.R;
import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.ImageCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.view.IGetBitmap;

public class ImageShapeFeature extends AbsFeature<ImageView> implements CanvasCallback, ImageCallback, LayoutCallback {
    /**
     * Reused by every processDrawable call; it is reset before each use, so no earlier scale or
     * translation leaks into the next shader.
     */
    private final Matrix matrix = new Matrix();
    /**
     * True while the shape is an oval; it makes processDrawable use a square intrinsic size and
     * onLayout build a circle instead of a rounded rectangle.
     */
    private boolean circleMode = true;
    /**
     * Eight values in x/y pairs, ordered top-left, top-right, bottom-right, bottom-left, the
     * layout RoundRectShape and Path.addRoundRect read.
     */
    private float[] cornerRadii;
    private Shape shape;
    private boolean drawBorder = false;
    private Paint strokePaint;
    /**
     * Holds the border outline for the current bounds; it stays empty until the first onLayout
     * call with changed set.
     */
    private Path clipPath;
    private float borderWidth = 0;
    private RectF borderRect;

    static {
        ReportUtil.trackClass(-754310409);
        ReportUtil.trackClass(-980398080);
        ReportUtil.trackClass(-730434001);
        ReportUtil.trackClass(-396248018);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        int borderColor = Color.GRAY;
        // Without attributes, shape and cornerRadii stay null and the border width stays 0 until
        // setShape or setCornerRadius is called.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageShapeFeature, defStyle, 0);

            int shapeType = array.getInt(R.styleable.ImageShapeFeature_shapeType, 0);

            // Must run before applyShape, because the rounded-rectangle shape is built from
            // cornerRadii.
            readCornerRadii(array);

            applyShape(shapeType);

            borderColor = array.getColor(R.styleable.ImageShapeFeature_borderColor, Color.GRAY);
            borderWidth = array.getDimension(R.styleable.ImageShapeFeature_borderWidth, 0);
            drawBorder = array.getBoolean(R.styleable.ImageShapeFeature_drawBorder, false);

            array.recycle();
        }

        // Built even without attributes, so onDraw always has a paint; it strokes in gray at width
        // 0 by default.
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);

        clipPath = new Path();
        borderRect = new RectF();
    }

    private void readCornerRadii(TypedArray array) {
        // Each corner falls back to the shared radius, e.g. radius 8 with topLeftRadius 12 gives
        // {12,12, 8,8, 8,8, 8,8}.
        float defalultRadius = array.getDimension(R.styleable.ImageShapeFeature_radius, 0);
        float bottomLeftRadius = array.getDimension(R.styleable.ImageShapeFeature_bottomLeftRadius, defalultRadius);
        float topLeftRadius = array.getDimension(R.styleable.ImageShapeFeature_topLeftRadius, defalultRadius);
        float bottomRightRadius = array.getDimension(R.styleable.ImageShapeFeature_bottomRightRadius, defalultRadius);
        float topRightRadius = array.getDimension(R.styleable.ImageShapeFeature_topRightRadius, defalultRadius);

        cornerRadii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
    }

    /**
     * Any shapeType other than 0 or 1 leaves shape and circleMode unchanged.
     */
    private void applyShape(int shapeType) {
        if (shapeType == 0) {
            shape = new OvalShape();
            // host can still be null while init runs, which is why attach sets the oval scale type
            // again.
            if (host != null) {
                host.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            circleMode = true;
        } else if (1 == shapeType) {
            // The RoundRectShape holds a reference to the current cornerRadii array, so replacing
            // that array means building a new shape.
            shape = new RoundRectShape(cornerRadii, new RectF(0, 0, 0, 0), null);
            circleMode = false;
        }
    }

    /**
     * 0 oval, 1 rounded rect, as the shapeType attribute.
     */
    public void setShape(int shapeType) {
        applyShape(shapeType);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };
        // RoundRectShape keeps the radii it was built with, so the shape is built again.
        if (!circleMode) {
            applyShape(1);
        }
    }

    @Override
    public Drawable processDrawable(Drawable drawable) {
        // Before layout the host has no size, so the drawable is returned untouched; onLayout
        // later hands the host's drawable back to setImageDrawable.
        if (getHost().getWidth() <=0 && getHost().getHeight() <= 0) {
            return drawable;
        }

        ShapeDrawable shapeDrawable;
        Drawable originDrawable = getHost().getDrawable();
        // A drawable this feature returned earlier is reused and only given the current shape,
        // rather than allocating a new one.
        if (originDrawable instanceof MyShapeDrawable) {
            shapeDrawable = (MyShapeDrawable)originDrawable;
            shapeDrawable.setShape(shape);
        } else {
            shapeDrawable = new MyShapeDrawable(shape);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                shapeDrawable.setPadding(new Rect(0, 0, 0, 0));
            }
        }

        int width = getHost().getWidth();
        int height = getHost().getHeight();
        // The intrinsic size is set once, while both values are still unset, so a reused drawable
        // keeps the size it was first given.
        if (shapeDrawable.getIntrinsicHeight() <= 0 && shapeDrawable.getIntrinsicWidth() <= 0) {
            if (circleMode) {
                // An oval is forced into a circle by using the shorter side, e.g. a 200x120 view
                // gives a 120x120 drawable.
                width = Math.min(width, height);
                height = width;
            }

            shapeDrawable.setIntrinsicWidth(width);
            shapeDrawable.setIntrinsicHeight(height);
        }

        if ((drawable instanceof BitmapDrawable) || (drawable instanceof IGetBitmap)) {
            Bitmap bitmap = extractBitmap(drawable);
            if (bitmap != null) {
                final int bW = bitmap.getWidth();
                final int bH = bitmap.getHeight();
                BitmapShader bitmapShader = new
                        BitmapShader(bitmap,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                // Scale the bitmap to cover the bounds and center it
                float scale;
                float dx = 0;
                float dy = 0;
                // Compares aspect ratios without division and scales by the side that fills the
                // bounds, cropping the other. Example: a 100x50 bitmap in 120x120 gives 100*120 >
                // 120*50, so scale = 120/50 = 2.4, the bitmap becomes 240x120 and dx = (120 -
                // 240)/2 = -60 centers it.
                if (bW * height > width * bH) {
                    scale = (float) height / bH;
                    dx = (width - bW * scale) * 0.5f;
                } else {
                    scale = (float) width / bW;
                    dy = (height - bH * scale) * 0.5f;
                }

                matrix.reset();
                matrix.setScale(scale, scale);
                // The translation is applied after the scale, so dx and dy are in view pixels;
                // each is shifted by half a pixel.
                matrix.postTranslate(dx + 0.5f, dy + 0.5f);
                bitmapShader.setLocalMatrix(matrix);

                shapeDrawable.getPaint().setShader(bitmapShader);
            } else {
                // With no bitmap the shader is cleared, so the shape is filled with the paint's
                // plain color instead.
                shapeDrawable.getPaint().setShader(null);
            }
        } else if (drawable instanceof ColorDrawable) {
            shapeDrawable.getPaint().setShader(null);
            shapeDrawable.getPaint().setColor(((ColorDrawable) drawable).getColor());
        } else {
            // Drawables that are neither bitmaps nor plain colors are passed through without any
            // shape.
            return drawable;
        }

        shapeDrawable.invalidateSelf();
        return shapeDrawable;
    }

    /**
     * Returns null for any drawable that is neither a BitmapDrawable nor an IGetBitmap.
     */
    private Bitmap extractBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof IGetBitmap) {
            return ((IGetBitmap) drawable).getBitmap();
        }

        return null;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The path only depends on size, so it is rebuilt just when the bounds changed.
        if (changed) {
            clipPath.reset();
            if (circleMode) {
                int w = right - left;
                int h = bottom - top;
                // The stroke is centered on the path, so shrinking the diameter by the border
                // width keeps it inside the view. Example: 100x80 with border 4 gives radius (80 -
                // 4)/2 = 38, and the stroke reaches 38 + 2 = 40, half of 80.
                float offset = Math.min(w, h) - borderWidth;
                clipPath.addCircle(w*0.5f, h*0.5f, offset*0.5f, Path.Direction.CCW);
            } else {
                // Insetting by half the border width keeps the full stroke within the bounds, as
                // in circle mode.
                float halfBW = borderWidth * 0.5f;
                borderRect.set(halfBW, halfBW, right - left - halfBW, bottom - top - halfBW);
                clipPath.addRoundRect(borderRect, cornerRadii, Path.Direction.CCW);
            }

            getHost().setImageDrawable(getHost().getDrawable());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // clipPath is only stroked here as the border; nothing in this class clips the canvas with
        // it.
        if (drawBorder) {
            canvas.drawPath(clipPath, strokePaint);
        }
    }

    @Override
    public void attach(ImageView view) {
        super.attach(view);

        // Repeats the oval scale type here because applyShape may have run in init before a host
        // was attached.
        if (shape instanceof OvalShape) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Private marker type that lets processDrawable recognize a drawable it produced and reuse it.
     */
    private static class MyShapeDrawable extends ShapeDrawable {
        static {
            ReportUtil.trackClass(1959263558);
        }

        public MyShapeDrawable() {

        }

        public MyShapeDrawable(Shape s) {
            super(s);
        }
    }
}
