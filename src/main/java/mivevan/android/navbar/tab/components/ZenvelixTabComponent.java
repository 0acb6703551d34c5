/*
 * Presents a themed tab bar as a navbar center component. It builds a ZenvelixTabThemeLayout,
 * returns it from getView, and forwards pager binding, tab selection, tab count, the click
 * listener and indicator settings to it. Colours come from two places: the component's own tab and
 * indicator colours, and a theme text colour set by updateTheme. applyScrollOffset picks one of
 * these, blends it with white by the scroll alpha, and pushes the result to the layout as text and
 * indicator colour. The nested builder is registered through AutoService, so callers get instances
 * through the IZenvelixTabComponent.Builder interface.
 */
package mivevan.android.navbar.tab.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabThemeLayout;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ZenvelixTabThemeLayout and recolours its tabs and indicator by scroll alpha. Every setter
 * re-runs onRangeChange(getCurOffset()) so a change shows at once at the current offset.
 */
public class ZenvelixTabComponent extends BaseCenterComponent implements IZenvelixTabComponent {
    private ZenvelixTabThemeLayout tabLayout;

    /**
     * Serves as a sentinel as well as a colour: a themeTextColor equal to it means no theme
     * colour, and resolveColor then falls back to the colour it is given.
     */
    @ColorInt
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    @Override
    public void setEnableForceWhiteText(boolean b) {
        super.setEnableForceWhiteText(b);
        onRangeChange(getCurOffset());
    }

    /**
     * Set only by updateTheme; it stays DEFAULT_COLOR unless an active theme supplied a text
     * colour that parsed.
     */
    @ColorInt
    private int themeTextColor = DEFAULT_COLOR;
    @ColorInt
    private int tabTextColor;
    private int indicatorColor;
    /**
     * Handed to every theme tab holder on each scroll update; it becomes true only when the
     * theme's text colour parsed and the theme asks for white icons.
     */
    private boolean useWhiteIcon = false;

    public ZenvelixTabComponent(Context context) {
        super();
        // Both start at DEFAULT_COLOR, and setIndicatorColor later replaces indicatorColor.
        tabTextColor = themeTextColor;
        indicatorColor = tabTextColor;
        tabLayout = new ZenvelixTabThemeLayout(context);
        // Mode 1 makes ZenvelixTabLayout.getTabViewWidth measure tab.getView() rather than the
        // custom view.
        tabLayout.setTabMode(1);
    }

    @Override
    public void onRangeChange(float curAlpha) {
        super.onRangeChange(curAlpha);
        // Theme text holders get the raw alpha and the force-white flag directly, alongside the
        // resolved colours that applyScrollOffset pushes.
        tabLayout.onRangeChange(curAlpha, isEnableForceWhiteText());
    }


    /**
     * 主题色优先；非白色时按 alpha 向白色渐变
     */
    private int resolveColor(int color, float alpha) {
        // The theme colour wins whenever it is not DEFAULT_COLOR; white is returned unchanged. Any
        // other colour goes to ColorUtil.blendColor with a ratio of alpha, or 1 - alpha when
        // force-white text is on: alpha 0.3 gives 0.3 normally and 0.7 when forced.
        int resColor = themeTextColor;
        if (resColor == DEFAULT_COLOR) {
            resColor = color;
        }
        if (resColor != Color.WHITE) {
            int endColor = Color.WHITE;
            return ColorUtil.blendColor(resColor, endColor, isEnableForceWhiteText() ? (1.0f - alpha) : alpha);
        }
        return resColor;
    }

    @Override
    protected final void applyScrollOffset(float curAlpha) {
        // Text and indicator colours are resolved separately, so with no theme they can differ,
        // while an active theme colour makes both the same.
        tabLayout.setTabThemeData(resolveColor(tabTextColor, curAlpha), useWhiteIcon);
        tabLayout.setSelectedTabIndicatorColor(
                resolveColor(indicatorColor, curAlpha));
    }


    @Override
    public IZenvelixTabComponent setViewPager(ViewPager viewPager) {
        tabLayout.setViewPager(viewPager);
        onRangeChange(getCurOffset());
        return this;
    }

    @Override
    public IZenvelixTabComponent setTabIndex(int index) {
        // An index with no tab makes getTabAt return null, and the call does nothing.
        BaseTabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        return this;
    }

    /**
     * Without a view pager the tabs are made here: plain tabs are added or the last ones removed
     * until there are tabCount of them.
     */
    @Override
    public IZenvelixTabComponent setTabCount(int tabCount) {
        // Shrinking keeps tabs 0 to tabCount - 1 and re-adds them in order; growing appends new
        // tabs from count upward. With 5 tabs and tabCount 3, tabs 0-2 are kept and the add loop
        // never runs; with 2 tabs and tabCount 4, tabs 2 and 3 are added; a tabCount of 0 or less
        // removes every tab.
        int count = tabLayout.getTabCount();
        if (tabCount < count) {
            List<BaseTabLayout.Tab> kept = new ArrayList<>();
            for (int i = 0; i < tabCount; i++) {
                kept.add(tabLayout.getTabAt(i));
            }
            // The kept Tab objects must be collected before this call, because removeAllTabs
            // empties the layout that getTabAt reads from.
            tabLayout.removeAllTabs();
            for (BaseTabLayout.Tab tab : kept) {
                tabLayout.addTab(tab);
            }
        }
        for (int i = count; i < tabCount; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        return this;
    }

    @Override
    public IZenvelixTabComponent setTabClickListener(ITabClickListener listener) {
        tabLayout.setTabClickListener(listener);
        return this;
    }

    @Override
    public IZenvelixTabComponent setIndicatorHeight(int indicatorHeight) {
        tabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        onRangeChange(getCurOffset());
        return this;
    }

    @Override
    public IZenvelixTabComponent setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        onRangeChange(getCurOffset());
        return this;
    }


    @Override
    public View getView() {
        return tabLayout;
    }

    @Override
    public void updateTheme(IZenvelixTheme result) {
        boolean hasTheme = result != null && result.isThemeActive();
        // A missing or inactive theme, an empty text colour or an unparseable one all leave
        // DEFAULT_COLOR and no white icon. useWhiteIcon is read only after parsing succeeds, so a
        // bad colour string also drops the theme's icon choice.
        int textColor = DEFAULT_COLOR;
        boolean enableIcon = false;
        if (hasTheme && !TextUtils.isEmpty(result.getTextColor())) {
            try {
                textColor = Color.parseColor(result.getTextColor());
                enableIcon = result.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().w("ZenvelixTabComponent", e);
            }
        }
        this.themeTextColor = textColor;
        this.useWhiteIcon = enableIcon;
        onRangeChange(getCurOffset());
    }

    @AutoService(IZenvelixTabComponent.Builder.class)
    public static class ZenvelixTabComponentBuilder implements IZenvelixTabComponent.Builder {
        @Override
        public IZenvelixTabComponent create(Context context) {
            return new ZenvelixTabComponent(context);
        }
    }
}
