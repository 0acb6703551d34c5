/*
 * Extends a tab layout in three ways: every instance gets the same gradient line indicator,
 * tracking exposure tags are registered on tab views as their holders are created, and tab text is
 * restyled on demand. Each constructor calls initIndicator after the superclass constructor, so
 * the indicator is set once the base layout exists. createHolder reads tracking data only when the
 * tab source implements the nested GuessLikeTabText interface, which adds access to a TabModel by
 * index. The owner calls setSelectTabTextBold whenever the selection changes, because nothing in
 * this class calls it.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineMoveIndicator;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonui.util.UIUtils;

public class GuessLikeZenvelixTabLayout extends ZenvelixTabLayout {

    public GuessLikeZenvelixTabLayout(Context context) {
        super(context);
        initIndicator();
    }

    public GuessLikeZenvelixTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator();
    }

    public GuessLikeZenvelixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicator();
    }

    private void initIndicator() {
        LineMoveIndicator defIndicator = new ZenvelixDefIndicator(this);
        // The gradient runs horizontally over 64dp between the two parsed colors. CLAMP repeats
        // the edge color beyond that width, so an indicator wider than 64dp keeps the second color
        // past that point.
        defIndicator.setLinearGradient(new LinearGradient(0f, 0f, UIUtils.dip2px(64f), 0f,
                Color.parseColor("#FFE700"), Color.parseColor("#FFC900"),
                Shader.TileMode.CLAMP));
        defIndicator.setOffsetY(UIUtils.dip2px(12.5f));
        // The indicator must be installed before its height is set, so that the height call
        // applies to this indicator.
        setAnimatedIndicator(defIndicator);
        setSelectedTabIndicatorHeight(UIUtils.dip2px(5f));
    }

    @Override
    protected ZenvelixBaseTabHolder createHolder(ITabBase iTabBase, BaseTabLayout.Tab tab, int position) {
        // The base holder is always returned as it is; this override only adds an exposure tag.
        // Each null check skips tagging without failing when the holder, the tab model or its
        // track args is missing.
        ZenvelixBaseTabHolder holder = super.createHolder(iTabBase, tab, position);
        if (null != holder && iTabBase instanceof GuessLikeTabText) {
            TabModel tabModel = ((GuessLikeTabText) iTabBase).getTabData(position);
            if (null != tabModel) {
                TrackArgs trackArgs = tabModel.trackArgs;
                if (null != trackArgs) {
                    trackArgs.setExposureTag(holder.getCustomView());
                }
            }
        }
        return holder;
    }

    /**
     * 设置选中文本加粗
     *
     * @param newPosition 选中的 tab 位置
     */
    public final void setSelectTabTextBold(int newPosition) {
        // Every tab with a text holder gets the same color and a 16dp size, and only the tab at
        // newPosition is bold. For example, with 3 tabs and newPosition 1, tab 1 is bold and tabs
        // 0 and 2 use the default weight. If newPosition is outside 0 to tabCount-1, every tab
        // stays at regular weight.
        int tabCount = getTabCount();
        if (tabCount <= 0) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            BaseTabLayout.Tab tab = getTabAt(i);
            ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(tab);
            // A null holder or a holder of another type fails instanceof and is left untouched.
            if (holder instanceof ZenvelixTabTextHolder) {
                TextView txt = ((ZenvelixTabTextHolder) holder).getContentView();
                if (i == newPosition) {
                    txt.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    txt.setTypeface(Typeface.DEFAULT);
                }
                txt.setTextColor(Color.parseColor("#333333"));
                // The size is in dip units, so it does not follow the user's font scale setting.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
        }
    }

    /**
     * Tab sources implement this so that createHolder can look up each tab's TabModel by position
     * and read its trackArgs.
     */
    public interface GuessLikeTabText extends ITabText {
        TabModel getTabData(int index);
    }
}
