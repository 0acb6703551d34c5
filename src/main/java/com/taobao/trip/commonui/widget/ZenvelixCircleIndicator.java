/*
 * Draws a row of page dots for a ViewPager, with a marker in the selected colour that slides and
 * stretches between dots as pages scroll. setRealCount must come first, because setViewPager reads
 * realCount to build one oval holder per page plus two rounded-rect marker holders, then attaches
 * a page listener. Each scroll or selection callback goes through updateIndicator, which stores
 * the wrapped position and offset and requests layout. onLayout then sets every holder's position
 * and size from that shared state. onDraw paints dots and markers into one offscreen layer so the
 * marker's blend mode acts on the dots.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import com.taobao.trip.commonui.widget.holder.FliggyShapeHolder;
import com.taobao.trip.merchant.R;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixCircleIndicator extends View {

    /**
     * A null attribute set makes init fall back to the default radius, margin, colours and mode.
     */
    public ZenvelixCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Page index already reduced modulo the dot count; onLayout reads it to place the marker.
     */
    private int currentPosition;
    /**
     * Fraction of the way, 0 to 1, from currentPosition toward the following page, as reported by
     * the pager.
     */
    private float positionOffset;
    private int scrollDirection = 0; // 0为向左滚动，1为向右
    /**
     * Marker drawn over the current dot; null until setViewPager builds it with realCount of at
     * least 2, which is why onDraw checks for null.
     */
    private FliggyShapeHolder primaryHolder;
    /**
     * Second marker shown only when nextIndex is 0: it fades out on the current dot while the
     * primary fades in on dot 0.
     */
    private FliggyShapeHolder secondaryHolder;
    /**
     * One background dot per page, rebuilt by setViewPager; updateIndicator and the layout of dots
     * and markers do nothing with fewer than two.
     */
    private List<FliggyShapeHolder> shapeHolders;
    /**
     * Index of the dot the marker heads toward; 0 selects the wrap-around layout and makes onDraw
     * paint secondaryHolder.
     */
    private int nextIndex = 1;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Holder shapes draw at the canvas origin, so each is translated to its own x and y, and the
     * canvas is restored so the shift does not carry over to the next holder.
     */
    private void drawHolder(Canvas canvas, FliggyShapeHolder holder) {
        canvas.save();
        canvas.translate(holder.getX(), holder.getY());
        holder.getShape().draw(canvas);
        canvas.restore();
    }


    private float indicatorRadius = 6;
    private float indicatorMargin = 6;
    private int indicatorBackground;
    private int indicatorSelectedBackground;

    private int defaultRadius = 6;
    private int defaultMargin = 6;
    private final int defaultBackgroundColor = Color.parseColor("#88ffffff");
    private final int defaultSelectedColor = Color.parseColor("#FFC900");
    private final int defaultGravity = Gravity.CENTER.ordinal();
    private final int defaultMode = Mode.OUTSIDE.ordinal();
    Mode mode;
    /**
     * Number of real pages; stored by setRealCount and read by setViewPager to size shapeHolders.
     */
    private int realCount;

    /**
     * Sizes read from attributes are whole pixels, while the defaults pass through
     * ZenvelixScreenCalculate first. Gravity and mode ordinals index straight into values(), so an
     * attribute value outside the enum range throws.
     */
    private void init(Context context, AttributeSet attrs) {
        shapeHolders = new ArrayList<>();
        defaultMargin = ZenvelixScreenCalculate.calculateActualPixels(6);
        defaultRadius = ZenvelixScreenCalculate.calculateActualPixels(12);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zenvelix_circle_indicator);

        indicatorRadius = typedArray.getDimensionPixelSize(R.styleable.zenvelix_circle_indicator_ci_radius, defaultRadius);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.zenvelix_circle_indicator_ci_margin, defaultMargin);
        indicatorBackground = typedArray.getColor(R.styleable.zenvelix_circle_indicator_android_background, defaultBackgroundColor);
        indicatorSelectedBackground = typedArray.getColor(R.styleable.zenvelix_circle_indicator_ci_selected_background, defaultSelectedColor);

        int gravityPos = typedArray.getInt(R.styleable.zenvelix_circle_indicator_ci_gravity, defaultGravity);
        Gravity gravity = Gravity.values()[gravityPos];

        int modePos = typedArray.getInt(R.styleable.zenvelix_circle_indicator_ci_mode, defaultMode);
        mode = Mode.values()[modePos];
        typedArray.recycle();
    }


    /**
     * 位置更新事件
     *
     * @param position
     * @param positionOffset
     */
    final void updateIndicator(int position, float positionOffset) {
        // With fewer than two dots there is nothing to move between, and setViewPager builds no
        // markers.
        if (shapeHolders.size() < 2) {
            return;
        }
        // The pager starts at realCount * 10, so raw positions are large; the remainder maps each
        // to a dot, e.g. position 41 with 4 dots gives dot 1.
        position %= shapeHolders.size();

        currentPosition = position;
        this.positionOffset = positionOffset;

        scrollDirection = this.positionOffset < positionOffset ? 0 : 1;

        // Direction 0 targets the dot before the current one; otherwise the dot after it, wrapping
        // from the last dot to 0, e.g. with 4 dots position 3 gives nextIndex 0.
        if (scrollDirection == 0) {
            nextIndex = position != 0 ? position - 1 : shapeHolders.size();
        } else {
            nextIndex = position != shapeHolders.size() - 1 ? currentPosition + 1 : 0;
        }

        // Positions are computed in onLayout, so a layout pass is needed before the redraw can
        // show the move.
        requestLayout();
        invalidate();
    }

    public void setIndicatorLayoutGravity(Gravity gravity) {

    }

    /**
     * Returns the exact size when the parent demands one, the smaller of wanted and allowed under
     * AT_MOST, and the wanted size when unspecified.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize; // The parent has determined an exact size for the child.
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize); // The child can be as large as it wants up to the specified size.
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer gives the marker's PorterDuff mode only the dots beneath it as
        // destination, so SRC_ATOP and SRC act on the dots and not on whatever lies behind the
        // view.
        int restoreCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Order matters: dots first, then the marker, so its blend mode has the dots to act on.
        for (FliggyShapeHolder holder : shapeHolders) {
            drawHolder(canvas, holder);
        }
        if (primaryHolder != null) {
            drawHolder(canvas, primaryHolder);
        }

        // The second marker is only painted in the wrap-around case, where both markers fade
        // between the current dot and dot 0.
        if (secondaryHolder != null && nextIndex == 0) {
            drawHolder(canvas, secondaryHolder);
        }

        canvas.restoreToCount(restoreCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = getHeight();


        if (shapeHolders != null && shapeHolders.size() >= 2) {
            final float halfTotalHeight = height * 0.5f;


            for (int i = 0; i < shapeHolders.size(); i++) {
                FliggyShapeHolder holder = shapeHolders.get(i);
                // Every dot is resized to a square one diameter wide on each pass, so radius
                // changes take effect here.
                holder.resizeShape(indicatorRadius * 2f, indicatorRadius * 2);

                //  将Y坐标设置为父视图的中心线上居中,这里通过X坐标的位移完成特定的布局
                holder.setY(halfTotalHeight - indicatorRadius);

                float x = 0;
                // Dot spacing is one diameter plus the margin; with radius 12 and margin 6, dot i
                // starts at i * 30.
                float v = indicatorMargin + indicatorRadius * 2;
                float positionX = x + i * v;

                // Dots before nextIndex stay put, dots after it move right by one diameter, and
                // nextIndex itself moves by 2r * (1 - offset); with radius 12, nextIndex 2 and
                // offset 0.25, dot 2 lands at 60 + 18 = 78.
                if (nextIndex != 0) {
                    if (i < nextIndex) {
                        holder.setX(positionX);
                    } else if (i == nextIndex) {
                        holder.setX(positionX + (indicatorRadius * 2 * (1f - positionOffset)));
                    } else {
                        holder.setX(positionX + (indicatorRadius * 2 * 1));
                    }
                } else {
                    // In the wrap case dot 0 stays and each other dot moves right by 2r * offset.
                    if (i != 0) {
                        holder.setX(positionX + (indicatorRadius * 2 * positionOffset));
                    } else {
                        holder.setX(positionX);
                    }
                }
            }

        }

        int position = currentPosition;
        float offset = positionOffset;
        if (primaryHolder != null && shapeHolders.size() >= 2) {
            // Wrap case: the primary marker grows on dot 0 to width 2 * w * offset and fades in,
            // while the secondary shrinks on the current dot and fades out; at offset 0.5 both are
            // one dot wide at half alpha.
            if (nextIndex == 0) {
                FliggyShapeHolder holder = shapeHolders.get(nextIndex);
                primaryHolder.setY(holder.getY());
                primaryHolder.resizeShape(holder.getWidth() * 2 * offset, holder.getHeight());
                primaryHolder.setX(holder.getX());
                primaryHolder.setAlpha(offset);

                FliggyShapeHolder secondary = shapeHolders.get(position);
                secondaryHolder.setY(secondary.getY());
                secondaryHolder.resizeShape(secondary.getWidth() * 2 * (1 - offset), secondary.getHeight());
                secondaryHolder.setX(secondary.getX());
                secondaryHolder.setAlpha(1 - offset);

            } else {
                FliggyShapeHolder holder = shapeHolders.get(position);
                primaryHolder.setY(holder.getY());
                primaryHolder.setAlpha(1f);

                // The marker first stretches right from the current dot, then over the second half
                // shrinks while its left edge moves right. With radius 12, margin 6 and a 24 px
                // dot, offset 0.25 gives width 57 at the dot's x, and 0.75 gives width 57 shifted
                // by 15. Both branches meet at width 66 with no shift at 0.5, so there is no jump.
                if (offset < 0.5) {
                    primaryHolder.resizeShape(holder.getWidth() * 2 + (indicatorMargin + indicatorRadius) * offset * 2, holder.getHeight());
                    primaryHolder.setX(holder.getX());
                } else {
                    primaryHolder.resizeShape(holder.getWidth() * 2 + (indicatorMargin + indicatorRadius) * 2 - (indicatorMargin + indicatorRadius) * 2 * offset, holder.getHeight());
                    primaryHolder.setX(holder.getX() + (indicatorMargin + indicatorRadius * 2F) * 2 * offset - (indicatorMargin + indicatorRadius * 2F));

                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width covers each dot and margin plus one extra diameter for the dots pushed right in
        // onLayout; 4 dots with radius 12 and margin 6 give 96 + 24 + 24 = 144. Radius and margin
        // are cut to whole pixels first.
        int width = shapeHolders.size() * 2 * (int) indicatorRadius + shapeHolders.size() * ((int) indicatorMargin) + (int) indicatorRadius * 2;
        int height = (int) indicatorRadius * 2;

        width = measureDimension(width, widthMeasureSpec);
        height = measureDimension(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }


    /**
     * These setters only store values and neither relayout nor redraw; colours reach the shapes
     * only when a later setViewPager builds them.
     */
    public void setIndicatorBackground(int indicatorBackground) {
        this.indicatorBackground = indicatorBackground;
    }

    public void setIndicatorMargin(int indicatorMargin) {
        this.indicatorMargin = indicatorMargin;
    }

    public void setIndicatorMode(Mode mode) {
        this.mode = mode;
    }

    public void setIndicatorRadius(int indicatorRadius) {
        this.indicatorRadius = indicatorRadius;
    }

    public void setIndicatorSelectedBackground(int indicatorSelectedBackground) {
        this.indicatorSelectedBackground = indicatorSelectedBackground;
    }

    /**
     * Must run before setViewPager, which reads realCount to decide whether to build shapes and
     * how many dots to make; one page or none hides the view.
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
        if(realCount <= 1) {
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches the listener from a previous pager so that pager stops driving this view.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // In INSIDE and OUTSIDE modes the marker follows every scroll frame.
                if (mode != Mode.SOLO) {
                    updateIndicator(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // SOLO ignores scrolling and moves the marker only once a page is selected, with
                // zero offset, so it jumps.
                if (mode == Mode.SOLO) {
                    updateIndicator(position, 0f);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The listener stays attached even when no shapes are built.
        if(realCount < 2) return;

        // realCount * 10 is a multiple of realCount, so updateIndicator maps it to dot 0, matching
        // the updateIndicator(0, 0) call below.
        viewPager.setCurrentItem((realCount) * 10);



        // Every corner radius equals the dot radius, so the marker is a pill whose ends match the
        // dots.
        float[] roundRadius = {indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius};

        RoundRectShape roundRectShape = new RoundRectShape(roundRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        primaryHolder = new FliggyShapeHolder(shapeDrawable);

        final Paint paint = shapeDrawable.getPaint();
        paint.setColor(indicatorSelectedBackground);
        paint.setAntiAlias(true);
        // SOLO replaces the dot pixels under the marker, INSIDE paints only where a dot already is
        // in the layer, and OUTSIDE paints normally over everything.
        switch (mode) {
            case SOLO:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case INSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case OUTSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
        }
        primaryHolder.setPaint(paint);




        float[] roundRadius1 = {indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius, indicatorRadius};

        RoundRectShape roundRectShape1 = new RoundRectShape(roundRadius1, null, null);
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(roundRectShape1);
        secondaryHolder = new FliggyShapeHolder(shapeDrawable1);

        final Paint paint1 = shapeDrawable1.getPaint();
        paint1.setColor(indicatorSelectedBackground);
        paint1.setAntiAlias(true);
        // Starts invisible; onLayout gives it alpha only in the wrap case.
        secondaryHolder.setAlpha(0);

        switch (mode) {
            case SOLO:
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case INSIDE:
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case OUTSIDE:
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
        }
        secondaryHolder.setPaint(paint1);

        // Old dots are dropped so a repeated call does not add a second set.
        if (shapeHolders != null) {
            shapeHolders.clear();
        }
        if(realCount >= 2) {
            for (int i = 0; i < realCount; i++) {
                OvalShape rectShape = new OvalShape();
                ShapeDrawable drawable1 = new ShapeDrawable(rectShape);
                FliggyShapeHolder holder = new FliggyShapeHolder(drawable1);
                Paint paint2 = drawable1.getPaint();
                paint2.setColor(indicatorBackground);
                paint2.setAntiAlias(true);
                holder.setPaint(paint2);
                shapeHolders.add(holder);
            }


            // Places the dots and markers at the first dot and requests a layout pass.
            updateIndicator(0, 0);
        }
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 设置布局显示方向：最左和最右
     */
    public enum Gravity {
        LEFT(),
        CENTER(),
        RIGHT();
    }

    /**
     * 设置滚动动效：选中的块会在frompager划动到topager的过程中自动添加overlap遮罩。
     * 遮罩会根据具体的模式会进行一定的处理。
     */
    public enum Mode {
        INSIDE(),
        OUTSIDE(),
        SOLO();
    }
}
