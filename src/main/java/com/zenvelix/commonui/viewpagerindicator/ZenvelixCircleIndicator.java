/*
 * Draws a row of dots that follow a ViewPager's scrolling, with one rounded bar marking the
 * current page. setViewPager registers a page listener and builds one oval holder per page, plus a
 * selected and an unselected bar holder. The listener passes position and offset to
 * updatePosition, which stores them and asks for a redraw. onDraw lays out the dots and stretches
 * or fades the bar from those stored values, then paints everything into one offscreen layer so
 * the bar's PorterDuff mode blends with the dots. setRealCount and the style setters must run
 * before setViewPager, because it reads realCount, the colors and the mode when it builds the
 * holders.
 */
package com.zenvelix.commonui.viewpagerindicator;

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
import com.zenvelix.commonui.viewpagerindicator.holder.ZenvelixShapeHolder;
import com.taobao.trip.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形指示器，配合 ViewPager 使用
 */
public class ZenvelixCircleIndicator extends View {
    /**
     * Kept so that a later setViewPager call can detach the listener from the previous pager.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private float radius = 6;
    private float margin = 6;
    /**
     * updatePosition always reduces this modulo the dot count, so onDraw can use it as an index
     * into shapeHolders.
     */
    private int currentPosition;
    private int realCount;
    /**
     * A value of 0 selects the wrap-around branch in onDraw; any other value is the index of the
     * dot that slides aside for the bar.
     */
    private int nextPosition = 1;
    private int defaultRadius = 6;
    private int defaultMargin = 6;
    private int backgroundColor;

    //已选中圆角矩形颜色
    private int selectedBackgroundColor;

    private final int defaultBackgroundColor = Color.parseColor("#88ffffff");
    private final int defaultSelectedBackgroundColor = Color.parseColor("#FFC900");
    /**
     * Stored as ordinals because the style attributes are read as ints and mapped back through
     * values().
     */
    private final int defaultGravity = Gravity.CENTER.ordinal();
    private final int defaultMode = Mode.OUTSIDE.ordinal();

    Mode mode;
    private List<ZenvelixShapeHolder> shapeHolders;
    private ZenvelixShapeHolder selectedHolder;
    private ZenvelixShapeHolder unselectedHolder;

    /**
     * 记录坐标应该怎么移动
     * 0是左，1是右
     */
    private int scrollDirection = 0;
    /**
     * The fraction from the ViewPager, from 0 up to 1, past the current page; every dot shift and
     * bar stretch in onDraw scales with it.
     */
    private float positionOffset;

    public ZenvelixCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void drawHolder(Canvas canvas, ZenvelixShapeHolder shapeHolder) {
        canvas.save();
        // Translating lets each shape draw at its holder's x and y, and the save/restore pair
        // stops that translation from carrying over to the next holder.
        canvas.translate(shapeHolder.getX(), shapeHolder.getY());
        ShapeDrawable shape = shapeHolder.getShape();
        shape.draw(canvas);
        canvas.restore();
    }

    private void init(Context context, AttributeSet attrs) {
        shapeHolders = new ArrayList<>();
        defaultMargin = ZenvelixScreenCalculate.calculateActualPixels(defaultMargin);
        // The fallback radius passes twice the base value, 12, through calculateActualPixels,
        // while the margin passes 6.
        defaultRadius = ZenvelixScreenCalculate.calculateActualPixels(defaultRadius * 2);
        // When attrs is null, as in the one-argument constructor, each read below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.l0);
        radius = typedArray.getDimensionPixelSize(4, defaultRadius);
        margin = typedArray.getDimensionPixelSize(2, defaultMargin);
        backgroundColor = typedArray.getColor(0, defaultBackgroundColor);
        selectedBackgroundColor = typedArray.getColor(5, defaultSelectedBackgroundColor);
        int gravity = typedArray.getInt(1, defaultGravity);
        // The stored int must be a valid ordinal; an out-of-range value throws
        // ArrayIndexOutOfBoundsException here.
        Gravity layoutGravity = Gravity.values()[gravity];
        int mode = typedArray.getInt(3, defaultMode);
        this.mode = Mode.values()[mode];
        typedArray.recycle();
    }

    public enum Gravity {
        LEFT, CENTER, RIGHT
    }

    public void setIndicatorLayoutGravity(Gravity gravity) {
    }

    //更新位置；animate为true时重新布局，否则只重绘
    final void updatePosition(int position, float positionOffset, boolean animate){
        // With fewer than two dots there is nothing to track, and this check also prevents the
        // modulo below from dividing by zero.
        if(shapeHolders.size() < 2){
            return;
        }
        //防止越界
        position %= shapeHolders.size();
        // Pager positions run past the dot count, because setViewPager starts at realCount * 10.
        // With 3 dots, position 31 has already become dot 1 at this point.
        this.currentPosition = position;
        this.positionOffset = positionOffset;

        //偏移已先保存，这里的比较结果总是向右
        if (positionOffset < this.positionOffset) {
            scrollDirection = 0;
        } else {
            scrollDirection = 1;
        }
        //计算下一个位置要添加动画的小圆圈
        if(scrollDirection == 0){
            if(currentPosition != 0){
                this.nextPosition = this.currentPosition -1;
            }else{
                this.nextPosition = shapeHolders.size();
            }
        }else{
            // On the last dot the next one wraps to 0; for example, 3 dots at position 2 give
            // nextPosition 0, which onDraw treats as the jump from the last page to the first.
            if(currentPosition != shapeHolders.size()-1){
                this.nextPosition = this.currentPosition+1;
            }else{
                this.nextPosition = 0;
            }
        }
        // requestLayout also remeasures the width from the dot count, while invalidate only
        // redraws, which is enough during a scroll.
        if (animate) {
            requestLayout();
        } else {
            invalidate();
        }
    }
    public void setIndicatorRadius(int radius) {
        this.radius = radius;
    }

    public void setIndicatorMargin(int margin) {
        this.margin = margin;
    }

    public void setIndicatorBackground(int color) {
        backgroundColor = color;
    }

    public void setIndicatorSelectedBackground(int color) {
        selectedBackgroundColor = color;
    }

    public enum Mode {
        INSIDE,
        OUTSIDE,
        SOLO

    }

    public void setIndicatorMode(Mode mode) {
        this.mode = mode;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
        // Zero or one page hides the view, and setViewPager then skips building holders.
        if (realCount <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing the old listener first keeps a replaced pager from still driving this view.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;

        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Non-SOLO modes follow the continuous scroll, while SOLO only jumps on page
                // selection with offset 0, so its bar never stretches.
                if (mode != Mode.SOLO) {
                    updatePosition(position, positionOffset, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mode == Mode.SOLO) {
                    updatePosition(position, 0f, false);
                }
            }
        };
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        if (realCount < 2) {
            //少于两个时没有必要对holder进行初始化
            return;
        }
        // realCount * 10 is a multiple of realCount, so once the holders exist the modulo in
        // updatePosition maps this item to dot 0.
        this.viewPager.setCurrentItem(realCount * 10);


        //添加选中holder
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);

        ShapeDrawable shapeDrawableSelected = new ShapeDrawable(roundRectShape);
        selectedHolder = new ZenvelixShapeHolder(shapeDrawableSelected);
        Paint drawableSelected = shapeDrawableSelected.getPaint();
        drawableSelected.setColor(selectedBackgroundColor);
        drawableSelected.setAntiAlias(true);
        // OUTSIDE paints the bar over the dots as usual. INSIDE uses SRC_ATOP, which keeps the bar
        // only where dots are already painted in the layer. SOLO uses SRC, which replaces the
        // layer pixels under the bar.
        switch (mode) {
            case OUTSIDE:
                drawableSelected.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            case INSIDE:
                drawableSelected.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case SOLO:
                drawableSelected.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
        }
        selectedHolder.setPaint(drawableSelected);


        //添加未选中holder
        outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        roundRectShape = new RoundRectShape(outerRadii, null, null);

        shapeDrawableSelected = new ShapeDrawable(roundRectShape);
        unselectedHolder = new ZenvelixShapeHolder(shapeDrawableSelected);
        drawableSelected = shapeDrawableSelected.getPaint();
        drawableSelected.setColor(selectedBackgroundColor);

        drawableSelected.setAntiAlias(true);
        // Starts fully transparent; onDraw only draws this holder in the wrap-around case.
        unselectedHolder.setAlpha(0);
        switch (mode) {
            case OUTSIDE:
                drawableSelected.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            case INSIDE:
                drawableSelected.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case SOLO:
                drawableSelected.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
        }
        unselectedHolder.setPaint(drawableSelected);

        // Clearing the list means a repeated call rebuilds the dots instead of adding to them.
        if (shapeHolders != null) {
            shapeHolders.clear();
        }
        //重新创建圆点holder
        if (realCount < 2) {
            return;
        }

        // One oval per real page, all painted in the unselected background color.
        for (int i = 0; i < realCount; i++) {
            OvalShape shape = new OvalShape();
            ShapeDrawable shapeDrawable = new ShapeDrawable(shape);

            ZenvelixShapeHolder shapeHolder = new ZenvelixShapeHolder(shapeDrawable);
            Paint drawable = shapeDrawable.getPaint();
            drawable.setColor(backgroundColor);
            drawable.setAntiAlias(true);
            shapeHolder.setPaint(drawable);
            shapeHolders.add(shapeHolder);
        }
        //画出默认圆圈
        updatePosition(0, 0f, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //所有圆点的直径和间距，再加一个直径的余量
        int width = shapeHolders.size() * 2 * (int) radius + shapeHolders.size() * (int) margin + 2 * (int) radius;
        int height = (int) radius * 2;

        width = measureDimension(width, widthMeasureSpec);
        height = measureDimension(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the preferred size, and UNSPECIFIED keeps
        // the preferred size unchanged.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //specSize代表的是最大可获得的空间
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();

        if (shapeHolders != null && shapeHolders.size() >= 2) {

            // Dots are centred vertically; each holder's y is this centre minus the radius.
            float dotsVertical = height * 0.5f;
            for (int i = 0; i < shapeHolders.size(); i++) {
                ZenvelixShapeHolder shapeHolder = shapeHolders.get(i);
                float holderWidth = radius * 2f;
                float holderHeight = radius * 2f;
                //resize
                shapeHolder.resizeShape(holderWidth, holderHeight);
                //每个圆点的x都是从开始位置起算的
                float dotsHorizontal = 0 + i * (margin + 2f * radius);


                shapeHolder.setY(dotsVertical - 1f * radius);

                // Dots sit one pitch of margin + 2*radius apart, so with radius 12 and margin 6
                // their base x values are 0, 30 and 60.
                if (nextPosition == 0) {
                    //从最后一项回到第一项：除第一个外的圆点随偏移右移
                    if (i == 0) {
                        shapeHolder.setX(dotsHorizontal);
                    } else {
                        // In the wrap-around case, every dot after the first drifts right by up to
                        // one diameter as the offset goes from 0 to 1.
                        shapeHolder.setX(dotsHorizontal + 2f * radius * positionOffset);
                    }
                } else {
                    //向右滑动，下一个圆点随偏移左移
                    if (i < nextPosition) {
                        shapeHolder.setX(dotsHorizontal);
                    } else if (i == nextPosition) {
                        // For example, with current 0, next 1 and offset 0.25, dot 1 sits at 30 +
                        // 24*0.75 = 48, and dot 2 sits one diameter right at 84.
                        shapeHolder.setX(dotsHorizontal + 2f * radius * (1f - positionOffset));
                    } else {
                        shapeHolder.setX(dotsHorizontal + 2f * radius);
                    }
                }

            }
        }

        int currentItem = currentPosition;
        float rate = positionOffset;
        if (selectedHolder != null && shapeHolders.size() >= 2) {
            float width;
            float offsetX;
            // In the wrap-around case the bar does not slide across the row. It grows at dot 0
            // from width 0 to 2w with alpha equal to rate, while the unselected holder at the
            // current dot shrinks from 2w to 0 with alpha 1 - rate.
            if (nextPosition == 0) {
                //第一个位置的选中块淡入，当前位置的块淡出
                int index = nextPosition;
                ZenvelixShapeHolder selectHolders = shapeHolders.get(index);
                width = 2f * selectHolders.getWidth() * rate;
                selectedHolder.setY(selectHolders.getY());
                selectedHolder.resizeShape(width, selectHolders.getHeight());
                offsetX = selectHolders.getX();
                selectedHolder.setX(offsetX);

                selectedHolder.setAlpha(rate);

                ZenvelixShapeHolder udSelectHolders = shapeHolders.get(currentItem);
                unselectedHolder.setY(udSelectHolders.getY());
                width = 2f * udSelectHolders.getWidth() * (1f - rate);
                unselectedHolder.resizeShape(width, udSelectHolders.getHeight());
                offsetX = udSelectHolders.getX();
                unselectedHolder.setX(offsetX);
                unselectedHolder.setAlpha(1f - rate);
            } else {
                ZenvelixShapeHolder holder = shapeHolders.get(currentItem);
                selectedHolder.setY(holder.getY());
                if (rate < 0.5) {
                    //前半段向右拉长
                    width = 2f * holder.getWidth() + 2f * (margin + radius) * rate;
                    selectedHolder.resizeShape(width, holder.getHeight());
                    offsetX = holder.getX();
                    selectedHolder.setX(offsetX);

                } else {
                    //后半段从左侧收缩
                    width = 2f * holder.getWidth() + 2f * (margin + radius) - 2f * (margin + radius) * rate;
                    selectedHolder.resizeShape(width, holder.getHeight());
                    // At rate 0.5 both halves give width 2w + 18 with x unchanged, so the bar does
                    // not jump. At rate 1 the width is back to 2w and x has moved one pitch (30).
                    offsetX = holder.getX() + 2f * (margin + 2f * radius) * rate - (margin + 2f * radius);
                    selectedHolder.setX(offsetX);
                }
                selectedHolder.setAlpha(1);
            }

        }

        // The offscreen layer makes the xfermodes blend only with the dots drawn here and not with
        // the window behind; restoreToCount then composites the layer back onto the canvas.
        int checkpoint = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The dots must go into the layer first, because SRC_ATOP and SRC act on the pixels
        // already in it; the unselected holder is drawn last, and only while wrapping.
        for (ZenvelixShapeHolder holder : shapeHolders) {
            drawHolder(canvas, holder);
        }
        if (selectedHolder != null) {
            drawHolder(canvas, selectedHolder);
        }
        if (unselectedHolder != null && nextPosition == 0) {
            drawHolder(canvas, unselectedHolder);
        }
        canvas.restoreToCount(checkpoint);
    }
}
