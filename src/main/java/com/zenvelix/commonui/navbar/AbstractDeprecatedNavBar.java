/*
 * Declares everything a caller can do with the old title bar, as abstract methods only. The class
 * keeps no state and has no behaviour, so a subclass supplies all of it. The left, third and right
 * slots take an AbstractLayoutComponent, or text, an icon font and a click listener; the middle
 * slots take a BaseCenterComponent. Other methods switch the background type and theme, the
 * transparency modes, the status bar, the divider and the navigation popup menu.
 */
package com.zenvelix.commonui.navbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import java.util.List;

/**
 * The old title bar: a left, a middle (normal or wide), a third and a right slot, each holding one
 * component, over a themed background, with the status bar area optionally included.
 */
public abstract class AbstractDeprecatedNavBar extends RelativeLayout {

    /**
     * The only constructor, so every subclass passes all three arguments on to RelativeLayout.
     */
    public AbstractDeprecatedNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void addNavigationItem(NavigationPopupItem item);

    public abstract void addNavigationItemList(List<NavigationPopupItem> items);

    public abstract void disableTheme();

    public abstract void enableTheme();

    public abstract void enableTransparent(boolean enable);

    public abstract void enableTransparentBlack(boolean enable);

    public abstract void enableTransparentWhite(boolean enable);

    public abstract NavgationbarView.BackgroundType getBackgroundType();

    /**
     * Components are looked up, placed, hidden and removed by the same
     * NavgationbarView.ComponentType key.
     */
    public abstract INavBarComponent getComponent(NavgationbarView.ComponentType type);

    public abstract int getNavContentVisibility();

    public abstract int getNavationBarHeight();

    public abstract boolean getStatusBarEnable();

    public abstract void hideMenu();

    public abstract void removeComponent(NavgationbarView.ComponentType ct);

    public abstract void resetLeftBackIcon();

    /**
     * The 0 to 1 range is an annotation for tools; nothing in this declaration checks it at run
     * time. The same holds for setNavContentAlpha.
     */
    public abstract void setBackgroundAlpha(@FloatRange(from = 0.f, to = 1.f) float alpha);

    public abstract void setBackgroundByUrl(String url);

    public abstract void setBackgroundType(NavgationbarView.BackgroundType type);

    /**
     * The result is typed as the class passed in, so no cast is needed at the call site.
     */
    public abstract <T extends INavBarComponent> T setComponent(Class<T> cls, NavgationbarView.ComponentType ct);

    public abstract void setComponentVisibility(NavgationbarView.ComponentType ct, int visible);

    public abstract void setDisableThemeWhenOffsetStart(boolean disable);

    public abstract void setDividerColor(String color);

    public abstract void setDividerVisibility(int visibility);

    public abstract void setHideNavigationView();

    public abstract void setLeftClickEnable(boolean enable);

    /**
     * Side slots and middle slots take different component types. The compiler therefore keeps a
     * button component out of the middle slots and a centre component out of the side slots.
     */
    public abstract void setLeftComponent(AbstractLayoutComponent component);

    public abstract void setLeftComponentWidth(int componentWidth);

    public abstract void setLeftIconFont(String textContent);

    public abstract void setLeftItem(String title);

    public abstract void setLeftItemClickListener(OnSingleClickListener listener);

    public abstract void setMiddleComponent(BaseCenterComponent component);

    /**
     * The images come in pairs, in the same shape as ZenvelixImageHandler's first and second
     * image.
     */
    public abstract void setMiddleImageTitle(int imageRes1, int imageRes2);

    public abstract void setMiddleImageTitle(Drawable drawable1, Drawable drawable2);

    public abstract void setMiddleImageTitle(String url1, String url2);

    public abstract void setMiddleItem(String title);

    public abstract void setMiddleItem(String title, String titleColor);

    public abstract void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor);

    public abstract void setMiddleItemClickListener(OnSingleClickListener listener);

    public abstract void setMiddleWideItemClickListener(OnSingleClickListener listener);

    public abstract void setMiddleWrapperComponent(BaseCenterComponent component);

    public abstract void setNavContentAlpha(@FloatRange(from = 0.f, to = 1.f) float alpha);

    public abstract void setNavContentVisibility(int visibility);

    public abstract void setOnNavItemListener(NavigationPopup.OnItemOnClickListener listener);

    public abstract void setRightClickEnable(boolean enable);

    public abstract void setRightComponent(AbstractLayoutComponent component);

    public abstract void setRightIconFont(String textContent);

    public abstract void setRightItem(String title);

    public abstract void setRightItemClickListener(OnSingleClickListener listener);

    public abstract void setRightTextColor(String color);

    /**
     * Like setTitleComponent, setTabComponent and showMsgBox, this returns the concrete component
     * so the caller can go on configuring it, for example with ZenvelixTabComponent's chained
     * setters.
     */
    public abstract ZenvelixSearchComponent setSearchComponent();

    public abstract void setShowNavigationView();

    public abstract void setStatusBarColor(@ColorInt int color);

    public abstract void setStatusBarDarkStyleMode(boolean mode);

    public abstract void setStatusBarEnable(boolean enable);

    public abstract void setSubTitle(String subTitle);

    public abstract void setSubTitleColor(String color);

    public abstract ZenvelixTabComponent setTabComponent(boolean isWide, ViewPager viewPager);

    public abstract void setThirdComponent(AbstractLayoutComponent component);

    public abstract void setThirdIconFont(String textContent);

    public abstract void setThirdItem(String title);

    public abstract void setThirdItemClickListener(OnSingleClickListener listener);

    public abstract void setTitle(String title);

    public abstract void setTitle(String title, String subTitle);

    public abstract void setTitleBarRangeOffset(float rangeOffset);

    public abstract void setTitleColor(String color);

    public abstract ZenvelixTitleComponent setTitleComponent();

    public abstract void setTitleFontColor(int color);

    public abstract void showLeftBack(OnSingleClickListener listener);

    public abstract void showMenu();

    public abstract ZenvelixMsgBoxComponent showMsgBox();

    public abstract boolean switchMiddleComponent(BaseCenterComponent component, boolean useWide, boolean upAnim);
}
