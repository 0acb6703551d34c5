package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One week of the month grid: seven day cells of equal width. A tap on a cell is passed to the
 * listener with the cell's descriptor, which the month view keeps as the cell's tag.
 */
public class CalendarRowView extends LinearLayout implements View.OnClickListener {

    public static final int DAYS_IN_WEEK = 7;

    private CalendarMonthView.onCalendarClickListener listener;

    public CalendarRowView(Context context) {
        this(context, null);
    }

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fillCells();
    }

    /**
     * Adds the day cells the row does not have yet.
     */
    void fillCells() {
        for (int i = getChildCount(); i < DAYS_IN_WEEK; i++) {
            addView(new CalendarCellView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Every cell of the row reports its taps to listener from now on.
     */
    public void setListener(CalendarMonthView.onCalendarClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getTag() instanceof CalendarMonthCellDescriptor) {
            listener.handleClick((CalendarMonthCellDescriptor) v.getTag());
        }
    }

    public void setCellBackground(int resId) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(resId);
        }
    }

    public void setCellTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarCellView) {
                ((CalendarCellView) child).secondText.setTextColor(color);
            }
        }
    }
}
