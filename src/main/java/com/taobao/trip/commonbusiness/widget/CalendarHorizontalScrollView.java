/*
 * A horizontal scroller holding one LinearLayout of TextView tabs built from a list of
 * CalendarInfo. setCalendarInfoList copies the list and rebuilds the tabs, leaving none
 * highlighted. A tap only passes the entry and its position to the listener. Highlighting and
 * centring happen when the caller calls setCurrentTab, which takes the same position.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.calendar.CalendarInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scrollable row of tabs, one per holiday under the calendar. Tapping a tab tells the listener;
 * the caller then marks it with setCurrentTab.
 */
public class CalendarHorizontalScrollView extends HorizontalScrollView {

    /**
     * position is the index in the list last passed to setCalendarInfoList.
     */
    public interface OnTabClickListener {
        void onTabClick(CalendarInfo info, int position);
    }

    /**
     * The scroll view's single direct child; every tab is added here, not to the scroll view
     * itself.
     */
    private final LinearLayout mTabContainer;
    /**
     * A separate list holding the caller's entries. Changing the caller's list later does not
     * shift the tabs.
     */
    private final List<CalendarInfo> mCalendarInfoList = new ArrayList<>();
    private OnTabClickListener mTabClickListener;
    /**
     * -1 means no tab is highlighted; it is reset on every rebuild.
     */
    private int mCurrentTab = -1;

    public CalendarHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CalendarHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hides the scroll bar.
        setHorizontalScrollBarEnabled(false);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // A WRAP_CONTENT width lets the row grow wider than the view, which is what makes it
        // scrollable.
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * One tab per entry, labelled with its date (yyyyMMdd shown as M月d日).
     */
    public void setCalendarInfoList(List<CalendarInfo> list) {
        mCalendarInfoList.clear();
        mTabContainer.removeAllViews();
        // The old highlight is dropped with the old tabs; the caller must call setCurrentTab
        // again.
        mCurrentTab = -1;
        // A null list leaves an empty row.
        if (list == null) {
            return;
        }
        mCalendarInfoList.addAll(list);
        // 12 dp of horizontal padding on each tab, converted to pixels once for all of them.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < mCalendarInfoList.size(); i++) {
            final int position = i;
            final CalendarInfo info = mCalendarInfoList.get(i);
            TextView tab = new TextView(getContext());
            // The label is the formatted date, or the raw string when it cannot be parsed.
            tab.setText(formatDate(info.date));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tab.setTextColor(Color.parseColor("#333333"));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabClickListener != null) {
                        mTabClickListener.onTabClick(info, position);
                    }
                }
            });
            mTabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Highlights the tab and scrolls it into view.
     */
    public void setCurrentTab(int position) {
        // Positions outside the built tabs are ignored, including any position while no list is
        // set.
        if (position < 0 || position >= mTabContainer.getChildCount()) {
            return;
        }
        mCurrentTab = position;
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabContainer.getChildAt(i);
            // The highlighted tab is orange; every other tab goes back to the dark grey it was
            // built with.
            tab.setTextColor(Color.parseColor(i == mCurrentTab ? "#FF5000" : "#333333"));
        }
        View current = mTabContainer.getChildAt(position);
        // Scrolls so the tab sits in the middle: its left edge minus half of the spare width,
        // never below 0. Example: view 400 px wide, tab left 500 px and 100 px wide gives 500 -
        // 150 = 350.
        smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
    }

    private static String formatDate(String date) {
        try {
            // Parses the "yyyyMMdd" form and prints month and day without leading zeros, e.g. a
            // value ending in 0105 becomes 1月5日.
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
