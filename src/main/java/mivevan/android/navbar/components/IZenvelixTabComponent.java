/*
 * Contract for a tab strip component set up through chained setters: focused index, tab count,
 * indicator height and color, an optional ViewPager binding and a click listener that receives
 * ITabClickListener callbacks. Instances come from its Builder, which ComponentFactory looks up.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.tab.ITabClickListener;

public interface IZenvelixTabComponent extends INavBarComponent {
    /**
     * 设置当前焦点位置
     */
    IZenvelixTabComponent setTabIndex(int index);

    /**
     * 为tab绑定viewpager
     */
    IZenvelixTabComponent setViewPager(ViewPager pager);

    IZenvelixTabComponent setIndicatorHeight(int indicatorHeight);

    IZenvelixTabComponent setIndicatorColor(int indicatorColor);

    /**
     * 设置tab数量
     */
    IZenvelixTabComponent setTabCount(int tabCount);

    /**
     * 设置tab点击监听
     */
    IZenvelixTabComponent setTabClickListener(ITabClickListener listener);

    interface Builder {
        IZenvelixTabComponent create(Context ctx);
    }
}
