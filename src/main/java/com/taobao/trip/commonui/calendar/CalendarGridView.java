/*
 * Builds a month grid in code as six stacked CalendarRowView rows, each given its seven cells at
 * construction, and draws a divider over the bottom of each visible row among the first numRows.
 * Styling calls are passed down to every row's cells; the header colour is only stored for other
 * code to read.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The weeks of a month, six rows of seven days; rows past the month's last week are hidden by the
 * month view. A thin divider is drawn under each shown row.
 */
public class CalendarGridView extends LinearLayout {

    public static final int MAX_ROWS = 6;

    private final Paint dividerPaint = new Paint();
    /**
     * Only limits which rows get a divider; changing it requests layout but does not hide any row
     * itself.
     */
    private int numRows = MAX_ROWS;
    private int headerTextColor;

    public CalendarGridView(Context context) {
        this(context, null);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        dividerPaint.setStrokeWidth(1);
        // Transparent by default, so no dividers draw until setDividerColor gives a colour.
        dividerPaint.setColor(Color.TRANSPARENT);
        for (int i = 0; i < MAX_ROWS; i++) {
            CalendarRowView row = new CalendarRowView(context);
            row.fillCells();
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setNumRows(int numRows) {
        if (this.numRows != numRows) {
            this.numRows = numRows;
            requestLayout();
        }
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDayBackground(int resId) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof CalendarRowView) {
                ((CalendarRowView) row).setCellBackground(resId);
            }
        }
    }

    /**
     * color is a colour value, given to the day numbers.
     */
    public void setDayTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof CalendarRowView) {
                ((CalendarRowView) row).setCellTextColor(color);
            }
        }
    }

    public void setHeaderTextColor(int color) {
        headerTextColor = color;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the dividers land on top of the rows.
        super.dispatchDraw(canvas);
        // Color.TRANSPARENT is 0, so a transparent divider skips drawing altogether.
        if (dividerPaint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount() && i < numRows; i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == VISIBLE) {
                // A 1 px stroke centred half a pixel above the bottom edge covers the row's last
                // pixel line instead of straddling into the next row.
                float y = row.getBottom() - 0.5f;
                canvas.drawLine(0, y, getWidth(), y, dividerPaint);
            }
        }
    }
}
