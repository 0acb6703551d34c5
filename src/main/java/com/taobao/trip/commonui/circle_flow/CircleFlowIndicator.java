/*
 * Draws one dot for each of the distinct pages the linked ViewFlow reports through getViewsCount,
 * centred in a row, with the dot of the current page in the fill colour and the rest in the other
 * colour. The flow calls setViewFlow, then onSwitched with its adapter index after every page
 * change; that index is folded onto the dot count. The view measures its size from the dot count
 * and the display density, so it is zero dots wide until a flow is set.
 */
package com.taobao.trip.commonui.circle_flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one for each distinct page, with the page shown filled in.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    /**
     * Paint for the dots of pages not shown; translucent white until setStrokeColor changes it.
     */
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are fixed in dp at construction: at density 2 the radius is 6 px and the gap
     * 12 px.
     */
    private final float radius;
    private final float spacing;
    private ViewFlow viewFlow;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0x80FFFFFF);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);
    }

    /**
     * Colours only the dot of the current page.
     */
    public void setFillColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    /**
     * Colours every other dot; those dots are drawn filled, like the current one.
     */
    public void setStrokeColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        // The dot count, and with it the measured width, comes from the flow, so the view is
        // measured again.
        this.viewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    public void onSwitched(int position) {
        int count = getCount();
        // Adapter indexes past the dot count wrap round: with 3 dots, position 7 lights dot 1.
        // With no flow or no dots, dot 0 is kept.
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onScrolled(int scrollX, int width) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots plus the gaps between them plus padding: 3 dots at radius 6 and gap 12 give 36 + 24
        // = 60 px before padding. The height leaves one gap above and below the dots.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + 2 * spacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        // The row is centred in the whole width, so horizontal padding only adds to the measured
        // size; vertically the dots sit in the middle of the padded area.
        float total = count * 2 * radius + (count - 1) * spacing;
        float x = (getWidth() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == current ? activePaint : inactivePaint);
            x += 2 * radius + spacing;
        }
    }
}
