/*
 * Lays out tabs as equal-weight TextViews in a horizontal LinearLayout, over a hint view that sits
 * behind them in the same FrameLayout. The hint is one tab wide, set in onMeasure, and is moved by
 * translationX to the selected slot: animated by setSelect, snapped in onLayout. The selection and
 * text colours are kept in selected and updateColors. A tap only reports its position, so the
 * listener calls setSelect to move the highlight.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs sharing the width equally, with a hint background sliding under the selected one.
 * Tapping a tab tells the listener; setSelect moves the selection.
 */
public class SlideTabbarView extends FrameLayout {

    public interface OnTabSelectedListener {
        void onSelected(int position);
    }

    private static final int SLIDE_DURATION = 200;

    /**
     * Added first, so it is drawn under the tab texts.
     */
    private final View hintView;
    private final LinearLayout tabsLayout;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private int normalTextColor = Color.rgb(0x33, 0x33, 0x33);
    private int activeTextColor = Color.rgb(0x47, 0xab, 0xef);
    /**
     * -1 until a tab exists; all texts then use the normal colour.
     */
    private int selected = -1;

    public SlideTabbarView(Context context) {
        this(context, null);
    }

    public SlideTabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new View(context);
        addView(hintView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The drawable under the selected tab.
     */
    public void setHintBackground(int resId) {
        hintView.setBackgroundResource(resId);
    }

    public void setNormalTextColor(int red, int green, int blue) {
        normalTextColor = Color.rgb(red, green, blue);
        updateColors();
    }

    public void setActiveTextColor(int red, int green, int blue) {
        activeTextColor = Color.rgb(red, green, blue);
        updateColors();
    }

    /**
     * Adds a tab for each title; a tap on one tells listener its position. The first tab added to
     * an empty bar is selected.
     */
    public void addTabsByTabs(final OnTabSelectedListener listener, String... titles) {
        if (titles == null) {
            return;
        }
        for (String title : titles) {
            // Positions continue from the tabs already added, so a second call numbers its tabs
            // after those of the first.
            final int position = tabs.size();
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position);
                    }
                }
            });
            // Zero width with weight 1 shares the width equally, whatever the text lengths.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // An earlier selection is kept when more tabs are added.
        if (selected < 0 && !tabs.isEmpty()) {
            selected = 0;
        }
        updateColors();
        requestLayout();
    }

    public int getSelect() {
        return selected;
    }

    public void setSelect(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        selected = position;
        updateColors();
        // Before the first layout the width is 0 and the slide is skipped; onLayout then places
        // the hint.
        int width = getTabWidth();
        if (width > 0) {
            // E.g. a 300 px bar with three tabs gives 100 px tabs, and selecting 2 slides the hint
            // to 200.
            hintView.animate().translationX(width * position).setDuration(SLIDE_DURATION).start();
        }
    }

    private int getTabWidth() {
        // Integer division: the leftover pixels of an uneven split stay after the last tab.
        return tabs.isEmpty() ? 0 : (getWidth() - getPaddingLeft() - getPaddingRight()) / tabs.size();
    }

    private void updateColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == selected ? activeTextColor : normalTextColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int content = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Sizes the hint to one tab from the width offered, before the children are measured.
        hintView.getLayoutParams().width = tabs.isEmpty() ? 0 : content / tabs.size();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With nothing selected the hint rests under the first tab.
        hintView.setTranslationX(getTabWidth() * Math.max(0, selected));
    }
}
