/*
 * Builds the whole cell in code: a centred vertical stack of three single-line texts, a small
 * image pinned to the top end corner, and a yellow-stroked frame laid over everything and hidden
 * at first. The views are public so binding code fills the texts, image and frame directly; the
 * flag setters only store state and change nothing on screen themselves.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One day of the month grid: a label line (festival, "today", departure or return), the day
 * number, and a tag line, with a small work/rest-day mark in the top corner and a frame shown on
 * the day picked last.
 */
public class CalendarCellView extends FrameLayout {

    private static final int CELL_HEIGHT_DP = 56;

    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public ImageView firstImage;
    public View lastSelectView;

    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;
    private boolean isHighlighted;
    private CalendarMonthCellDescriptor.RangeState rangeState = CalendarMonthCellDescriptor.RangeState.NONE;

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Minimum height in pixels from dp: at density 3.0, 56 dp gives 168 px, and the cast drops
        // any fraction.
        setMinimumHeight((int) (CELL_HEIGHT_DP * density));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        // Small label and tag lines sit around a larger day number; makeText turns off font
        // padding so the three lines stack tightly.
        firstText = makeText(context, 10);
        secondText = makeText(context, 16);
        thirdText = makeText(context, 10);
        texts.addView(firstText);
        texts.addView(secondText);
        texts.addView(thirdText);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        firstImage = new ImageView(context);
        // Side of the corner mark, 12 dp, which is 36 px at density 3.0.
        int mark = (int) (12 * density);
        addView(firstImage, new LayoutParams(mark, mark, Gravity.TOP | Gravity.END));

        lastSelectView = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        // Stroke of at least 1 px: at density 0.75 the cast would give 0, which max raises to 1.
        frame.setStroke(Math.max(1, (int) density), Color.parseColor("#ffc900"));
        lastSelectView.setBackground(frame);
        lastSelectView.setVisibility(GONE);
        // Added last so the frame draws above the texts and the mark, since a FrameLayout draws
        // its children in order.
        addView(lastSelectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView makeText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setIncludeFontPadding(false);
        return text;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public CalendarMonthCellDescriptor.RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(CalendarMonthCellDescriptor.RangeState rangeState) {
        this.rangeState = rangeState;
    }
}
