/*
 * Contract for a navigation bar built from slots (left, middle, right, third and a middle
 * wrapper), each filled by an INavBarComponent or through text, icon-font, image and
 * click-listener shortcuts. It also covers content and background alpha, visibility, status bar
 * styling, theming toggles, transparency modes, title, subtitle and divider styling, and a popup
 * list of NavigationPopupItem entries whose clicks go to an OnItemOnClickListener. Components are
 * keyed by NavgationbarView.ComponentType across setComponent, getComponent,
 * setComponentVisibility and removeComponent.
 */
package mivevan.android.navbar.base;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.List;

public interface INavBar {

    /**
     * Takes the component for the middle slot and returns a boolean result; the two flags choose
     * translation and a horizontal scroll at the start.
     */
    boolean switchMiddleComponent(INavBarComponent iNavBarComponent, boolean translation, boolean showStartHorizontalScroll);

    //value
    void setTitle(String title);

    /**
     * Overload pairing the title with a backup text.
     */
    void setTitle(String title,String backupText);

    void setLeftItem(String item);

    void setMiddleItem(String item);

    void setMiddleItem(String item, String backupText);

    /**
     * supply directly add one navigation item
     * @param popupItem{@link NavigationPopupItem}
     */
    void addNavigationItem(NavigationPopupItem popupItem);

    /***
     *supply add item list
     */
    void addNavigationItemList(List<NavigationPopupItem> popupItemList);

    /**
     * Four-argument overload taking colors and icons as normal and selected pairs.
     */
    void setMiddleItem(String normalColor, String selectedColor, String normalIcon, String selectedIcon);

    void setRightItem(String item);

    /**
     * Middle image title from a picture URL plus a backup URL.
     */
    void setMiddleImageTitle(String pictureUrl, String backupPictureUrl);

    /**
     * Overload taking two int indices, one current and one selected.
     */
    void setMiddleImageTitle(int currentIndex, int selectedIndex);

    /**
     * Overload taking drawables for the normal and selected states.
     */
    void setMiddleImageTitle(Drawable normalDrawable, Drawable selectedDrawable);


    void setMiddleWideItemClickListener(OnSingleClickListener itemClickListener);

    void setMiddleItemClickListener(OnSingleClickListener itemClickListener);

    void setLeftClickEnable(boolean enable);

    void setRightClickEnable(boolean enable);

    void setLeftItemClickListener(OnSingleClickListener itemClickListener);

    void setThirdItemClickListener(OnSingleClickListener itemClickListener);

    void setRightItemClickListener(OnSingleClickListener itemClickListener);

    //value
    void setNavContentAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha);

    /**
     * Alpha is annotated to the range 0.0 through 1.0, as is setNavContentAlpha.
     */
    void setBackgroundAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha);

    void setNavContentVisibility(int visibility);

    /**
     * Color is a packed ARGB int, per the ColorInt annotation.
     */
    void setStatusBarColor(@ColorInt int color);

    void setStatusBarDarkStyleMode(boolean darkStyle);

    void setStatusBarEnable(boolean enable);

    /**
     * Getter counterpart of setStatusBarEnable.
     */
    boolean getStatusBarEnable();

    void hideMenu();

    void showMenu();

    void resetLeftBackIcon();

    void disableTheme();

    void enableTheme();

    void setShowNavigationView();

    void setHideNavigationView();

    //component
    void setThirdComponent(INavBarComponent iNavBarComponent);

    void setLeftComponent(INavBarComponent iNavBarComponent);

    void setMiddleComponent(INavBarComponent iNavBarComponent);

    void setRightComponent(INavBarComponent iNavBarComponent);

    void setMiddleWrapperComponent(INavBarComponent iNavBarComponent);

    /**
     * These four calls take no component argument and each returns a typed handle for search,
     * message box, title or tab.
     */
    IZenvelixSearchComponent setSearchComponent();

    IZenvelixMsgBoxComponent showMsgBox();

    IZenvelixTitleComponent setTitleComponent();

    /**
     * The tab component is tied to a ViewPager, with a flag for showing an indicator.
     */
    IZenvelixTabComponent setTabComponent(boolean showIndicator, ViewPager viewPager);

    <T extends INavBarComponent> T setComponent(Class<T> c, NavgationbarView.ComponentType componentType);

    /**
     * Non-generic lookup returning the INavBarComponent for the given type.
     */
    INavBarComponent getComponent(NavgationbarView.ComponentType componentType);

    /**
     * setVisibility on component
     */
    void setComponentVisibility(NavgationbarView.ComponentType componentType, int visibility);

    void removeComponent(NavgationbarView.ComponentType componentType);

    //enableTransparent
    void enableTransparent(boolean transparent);

    /**
     * Black and white transparent variants each take a backArrowBlend flag.
     */
    void enableTransparentBlack(boolean backArrowBlend);

    void enableTransparentWhite(boolean backArrowBlend);

    /**
     * Offset is annotated to 0.0 through 1.0.
     */
    void setTitleBarRangeOffset(@FloatRange(from = 0.0f, to = 1.0f) float tag);

    NavgationbarView.BackgroundType getBackgroundType();

    void setBackgroundType(NavgationbarView.BackgroundType backgroundType);

    /**
     * Deprecated; title styling also has setTitleFontColor and setTitleColor below.
     */
    @Deprecated
    void setTitleFontSize(float fontSize);

    //set title font color
    void setTitleFontColor(int color);

    //set title font color
    void setTitleColor(String color);

    void setRightTextColor(String rightTextColor);

    void setSubTitleColor(String subTitleColor);

    void setSubTitle(String subTitle);

    //get height
    int getNavationBarHeight();

    int getNavContentVisibility();

    void setLeftComponentWidth(int width);

    //set divider
    void setDividerColor(String color);

    void setDisableThemeWhenOffsetStart(boolean flag);

    /**
     * Visibility is passed as an int.
     */
    void setDividerVisibility(int isShow);

    //set click
    void showLeftBack(OnSingleClickListener singleClickListener);

    /**
     * Deprecated accessor for the bar's View.
     */
    @Deprecated
    View getView();

    void setOnNavItemListener(OnItemOnClickListener itemOnClickListener);

    void setLeftIconFont(String iconFont);

    void setRightIconFont(String iconFont);

    void setThirdItem(String title);

    void setThirdIconFont(String iconFont);

}
