/*
 * Builds one TextView per tab in setTabs, keeps the tabs and their views in two lists indexed by
 * position, and records the chosen index in selectedPosition. A click or a selectTab call fires
 * the released listener for the old tab, shows the new tab's page and hides the others, fires the
 * selected listener, then redraws so onDraw paints the indicator under the chosen view. Margin and
 * text colour are applied only when the tabs are built.
 */
package com.zenvelix.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with an indicator under the selected one. Each tab may carry a page view:
 * selecting the tab shows its page and hides the pages of the other tabs.
 */
public class ZenvelixSimpleTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(TextView textView, int position);
    }

    public interface OnTabReleasedListener {
        void onTabReleased(TextView textView, int position);
    }

    public static class Tab {
        private String title;
        private View pageView;

        public Tab(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public View getPageView() {
            return pageView;
        }

        public void setPageView(View pageView) {
            this.pageView = pageView;
        }
    }

    /**
     * tabs and tabViews are filled together in setTabs, so index i in one always matches index i
     * in the other.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorWidth;
    private int indicatorHeight;
    private int tabMargin;
    private float tabTextSize;
    /**
     * -1 means no tab is selected, as before setTabs or after it receives null or an empty list.
     */
    private int selectedPosition = -1;

    private OnTabSelectedListener onTabSelectedListener;
    private OnTabReleasedListener onTabReleasedListener;

    public ZenvelixSimpleTabLayout(Context context) {
        this(context, null);
    }

    public ZenvelixSimpleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, and without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are in pixels: at density 2 the indicator is 40 by 6 px and the text 28 px.
        indicatorHeight = (int) (3 * density);
        indicatorWidth = (int) (20 * density);
        tabTextSize = 14 * density;
        indicatorPaint.setColor(Color.parseColor("#FFC900"));
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setTabMargin(int tabMargin) {
        // This value is read only when setTabs builds the views, so set it before setTabs; tabs
        // already built keep their old margin.
        this.tabMargin = tabMargin;
    }

    /**
     * The size is in pixels.
     */
    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
        // Tabs that are already built are resized at once, and tabs built later take the stored
        // size.
        for (TextView textView : tabViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void setOnTabReleasedListener(OnTabReleasedListener listener) {
        this.onTabReleasedListener = listener;
    }

    /**
     * Replaces the tabs and selects the first one.
     */
    public void setTabs(List<Tab> newTabs) {
        removeAllViews();
        tabs.clear();
        tabViews.clear();
        // This reset comes before selecting, so selectTab(0) is not ignored as already selected,
        // and no released callback fires for a tab of the old list.
        selectedPosition = -1;
        if (newTabs == null) {
            return;
        }
        tabs.addAll(newTabs);
        for (int i = 0; i < tabs.size(); i++) {
            // Each click listener captures its own position.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(tabs.get(i).getTitle());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setGravity(Gravity.CENTER);
            // The bottom padding, twice the indicator height, keeps the text clear of the
            // indicator drawn at the layout's bottom.
            textView.setPadding(0, 0, 0, indicatorHeight * 2);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The margin goes only between tabs, never before the first one.
            if (i > 0) {
                params.leftMargin = tabMargin;
            }
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(textView, params);
            tabViews.add(textView);
        }
        if (!tabs.isEmpty()) {
            selectTab(0);
        }
    }

    /**
     * Positions outside the tabs are ignored.
     */
    public void selectTab(int position) {
        // Reselecting the current tab does nothing, so neither listener fires for it again.
        if (position < 0 || position >= tabs.size() || position == selectedPosition) {
            return;
        }
        // The released listener is told about the old tab before selectedPosition changes.
        if (selectedPosition >= 0 && onTabReleasedListener != null) {
            onTabReleasedListener.onTabReleased(tabViews.get(selectedPosition), selectedPosition);
        }
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            View pageView = tabs.get(i).getPageView();
            // Tabs without a page view are skipped; page views are only shown or hidden, never
            // added to this layout.
            if (pageView != null) {
                pageView.setVisibility(i == position ? VISIBLE : GONE);
            }
        }
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tabViews.get(position), position);
        }
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a tab is selected.
        if (selectedPosition < 0 || selectedPosition >= tabViews.size()) {
            return;
        }
        TextView selected = tabViews.get(selectedPosition);
        // The indicator is centred under the selected view: with left 100, width 80 and indicator
        // width 40 it spans 120 to 160, resting on the bottom padding line.
        float center = selected.getLeft() + selected.getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight,
                center + indicatorWidth / 2f, bottom, indicatorPaint);
    }
}
