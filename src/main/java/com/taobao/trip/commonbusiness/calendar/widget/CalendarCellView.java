/*
 * Builds one day cell entirely in code, stacking four layers in a FrameLayout: a two-half
 * background band, a selection image, the centred three-row text column and a corner label. A
 * caller fills it through the setters, stores the cell's descriptor as the view tag and registers
 * the item listener. A tap is forwarded only when all three are in place and the view is enabled.
 * Icon and label visibility follow from whether the given text or url is empty, so each setter can
 * be called on every bind to reset a reused cell.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * One day of the month grid: a background band whose left and right halves join a picked range, a
 * selection mark, a "班/休" corner label, and three text rows (a label or icon, the day, and a
 * third text such as a price with its icon). A tap on an enabled cell reports its descriptor (the
 * view's tag) to the month's listener.
 */
public class CalendarCellView extends FrameLayout {
    /**
     * Left and right halves of the bottom band. Each has weight 1 with width 0, so they always
     * split the cell evenly and can be coloured separately.
     */
    private final View mLeftSide;
    private final View mRightSide;
    private final ImageView mSelectImage;
    private final TextView mHolidayText;
    private final ZenvelixImageView mFirstIcon;
    private final TextView mFirstText;
    private final TextView mSecondText;
    private final TextView mThirdText;
    private final ZenvelixImageView mThirdIcon;
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private CalendarMonthView.OnCalendarItemClickListener mListener;

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout band = new LinearLayout(context);
        band.setOrientation(LinearLayout.HORIZONTAL);
        mLeftSide = new View(context);
        mRightSide = new View(context);
        band.addView(mLeftSide, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        band.addView(mRightSide, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // A FrameLayout draws its children in the order they were added, so this band is the
        // lowest layer and the corner label, added last, sits above everything.
        addView(band, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSelectImage = new ImageView(context);
        mSelectImage.setVisibility(GONE);
        addView(mSelectImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout firstRow = new FrameLayout(context);
        mFirstText = text(context, 10);
        mFirstIcon = new ZenvelixImageView(context);
        mFirstIcon.setVisibility(GONE);
        firstRow.addView(mFirstText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The icon shares the first row's frame with the text, both centred, so showing one in
        // place of the other does not shift the day below.
        firstRow.addView(mFirstIcon, new LayoutParams(dp(14), dp(14), Gravity.CENTER));
        rows.addView(firstRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSecondText = text(context, 16);
        rows.addView(mSecondText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout thirdRow = new LinearLayout(context);
        thirdRow.setGravity(Gravity.CENTER_VERTICAL);
        mThirdIcon = new ZenvelixImageView(context);
        mThirdIcon.setVisibility(GONE);
        mThirdText = text(context, 10);
        thirdRow.addView(mThirdIcon, new LinearLayout.LayoutParams(dp(14), dp(14)));
        thirdRow.addView(mThirdText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rows.addView(thirdRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mHolidayText = text(context, 8);
        mHolidayText.setVisibility(GONE);
        addView(mHolidayText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a CalendarMonthCellDescriptor; any other tag, a disabled cell or
                // a missing listener makes the tap do nothing.
                if (mListener != null && isEnabled() && getTag() instanceof CalendarMonthCellDescriptor) {
                    mListener.handleClick((CalendarMonthCellDescriptor) getTag());
                }
            }
        });
    }

    private TextView text(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * Converts dp to pixels, rounded to the nearest whole pixel: at density 3, 14dp gives 14*3+0.5
     * = 42.5, cast to 42.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setListener(CalendarMonthView.OnCalendarItemClickListener listener) {
        mListener = listener;
    }

    public void setCalendarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLeftSideBackgroundColor(int color) {
        mLeftSide.setBackgroundColor(color);
    }

    public void setRightSideBackgroundColor(int color) {
        mRightSide.setBackgroundColor(color);
    }

    public void setSelectImageVisiable() {
        mSelectImage.setVisibility(VISIBLE);
    }

    public void setSelectImageGone() {
        mSelectImage.setVisibility(GONE);
    }

    /**
     * A colour code ("#FF8C1A") fills a rounded square; empty gives the default orange one.
     */
    public void setSelectImageUrl(String background) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(6));
        // Only a string starting with '#' is parsed as a colour; empty text or any other value,
        // such as an image url, falls back to the fixed default fill.
        drawable.setColor(!TextUtils.isEmpty(background) && background.startsWith("#")
                ? ColorUtils.parseColor(background) : Color.parseColor("#FFE033"));
        mSelectImage.setImageDrawable(drawable);
    }

    public void setFirstText(String text) {
        mFirstText.setText(text);
    }

    public void setFirstTextColor(int color) {
        mFirstText.setTextColor(color);
    }

    /**
     * "班" on a working day, "休" on a day off; empty hides the label.
     */
    public void setHolidayText(String text, boolean isWorkDay) {
        // Hiding and returning early leaves the old text and colour in place; they are overwritten
        // the next time a non-empty label is set.
        if (TextUtils.isEmpty(text)) {
            mHolidayText.setVisibility(GONE);
            return;
        }
        mHolidayText.setVisibility(VISIBLE);
        mHolidayText.setText(text);
        // The colour depends only on isWorkDay, not on the text, so the caller must pass a flag
        // that matches the label.
        mHolidayText.setTextColor(isWorkDay ? Color.parseColor("#5C5F66") : Color.parseColor("#FF5533"));
    }

    /**
     * An icon url shows the icon in place of the first text; empty hides it.
     */
    public void setFirstIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            mFirstIcon.setVisibility(GONE);
            mFirstText.setVisibility(VISIBLE);
        } else {
            mFirstIcon.setVisibility(VISIBLE);
            mFirstIcon.setImageUrl(url);
            // INVISIBLE instead of GONE keeps the text's measured size, so the row keeps the
            // height it has with text while the icon is shown.
            mFirstText.setVisibility(INVISIBLE);
        }
    }

    public void setSecondText(String text) {
        mSecondText.setText(text);
    }

    public void setSecondTextColor(int color) {
        mSecondText.setTextColor(color);
    }

    public void setThirdText(String text) {
        mThirdText.setText(text);
    }

    public void setThirdTextColor(int color) {
        mThirdText.setTextColor(color);
    }

    public void setThirdTextBackgroundColor(int color) {
        mThirdText.setBackgroundColor(color);
    }

    public void setThirdIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            // Unlike setFirstIcon, this leaves the third text visible either way; the icon only
            // appears before it in the row.
            mThirdIcon.setVisibility(GONE);
        } else {
            mThirdIcon.setVisibility(VISIBLE);
            mThirdIcon.setImageUrl(url);
        }
    }

    /**
     * Gives callers direct access for styling that the setters do not cover.
     */
    public TextView getThirdTextView() {
        return mThirdText;
    }
}
