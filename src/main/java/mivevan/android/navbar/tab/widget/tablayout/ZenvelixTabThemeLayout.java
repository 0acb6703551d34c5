/*
 * Adds themed text tabs to the tab bar: pages whose model is an ITabTextTheme get a
 * ZenvelixTabTextThemeHolder, and other models go to the superclass. The scroll-alpha,
 * theme-colour and bold-selection methods each walk all tabs and update only holders of the
 * matching kind. Construction sets the indicator colour to #FFCC00 through setThemeIndicatorColor.
 */
package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabTextTheme;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextThemeHolder;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTabThemeLayout extends ZenvelixTabLayout {

    public ZenvelixTabThemeLayout(Context context) {
        this(context, null);
    }

    public ZenvelixTabThemeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZenvelixTabThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThemeIndicatorColor("#FFCC00");
    }

    @Override
    protected ZenvelixBaseTabHolder createHolder(ITabBase tabModule, Tab tab, int tabIndex) {
        // Checked first, so theme models never reach the superclass's plain holders.
        if (tabModule != null && tabModule instanceof ITabTextTheme) {
            ZenvelixTabTextHolder tabHolder = new ZenvelixTabTextThemeHolder(getContext(), tab, tabIndex);
            tabHolder.setTabData((ITabTextTheme) tabModule);
            return tabHolder;
        }
        return super.createHolder(tabModule, tab, tabIndex);
    }

    public void onRangeChange(float curAlpha, boolean forceWhiteText) {
        // Holders of other kinds and tabs without a holder are left as they are; with no tabs
        // nothing happens.
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                Tab tabAt = getTabAt(i);
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.getTabHolder(tabAt);
                if (tabHolder != null && tabHolder instanceof ZenvelixTabTextThemeHolder) {
                    ((ZenvelixTabTextThemeHolder)tabHolder).onRangeChange(curAlpha, forceWhiteText);
                }
            }
        }
    }

    public final void setSelectTabTextBold(int selectPos) {
        // Applies to every text holder, themed ones included; a selectPos outside the tab range
        // leaves all of them in the regular face.
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                Tab tabAt = getTabAt(i);
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.getTabHolder(tabAt);
                if (tabHolder != null && tabHolder instanceof ZenvelixTabTextHolder) {
                    ZenvelixTabTextHolder textHolder = (ZenvelixTabTextHolder)tabHolder;
                    TextView textView = textHolder.getTextView();
                    if (i == selectPos) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    /**
     * ZenvelixTabComponent passes its useWhiteIcon flag as blackTheme. Only theme holders are
     * updated.
     */
    public final void setTabThemeData(int color, boolean blackTheme) {
        // Tabs without a theme holder keep their current colours, so tabs built by the
        // superclass's holders are not recoloured.
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                Tab tabAt = getTabAt(i);
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.getTabHolder(tabAt);
                if (tabHolder != null && tabHolder instanceof ZenvelixTabTextThemeHolder) {
                    ((ZenvelixTabTextThemeHolder) tabHolder).setThemeData(color, blackTheme);
                }
            }
        }
    }

    public final void setThemeIndicatorColor(String colorStr) {
        try {
            // An empty string or #333333 is replaced by #FFCC00. A string that Color.parseColor
            // rejects is logged, and the indicator keeps its previous colour.
            if (TextUtils.isEmpty(colorStr) || TextUtils.equals(colorStr, "#333333")) {
                colorStr = "#FFCC00";
            }
            setSelectedTabIndicatorColor(Color.parseColor(colorStr));
        } catch (Throwable throwable) {
            UniApi.getLogger().w("ZenvelixTabThemeLayout", throwable);
        }
    }
}
