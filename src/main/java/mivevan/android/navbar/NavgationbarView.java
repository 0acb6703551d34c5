/*
 * Hosts a navigation bar built elsewhere inside a RelativeLayout, so that layouts can declare it
 * in XML and code can drive it through the INavBar interface. The constructors read the immersive
 * and renderNew attributes, then initNavBar asks the INavBarFactory registered with GetIt for a
 * bar and adds that bar's view as the only child this class adds. setRenderNew repeats that swap
 * later. Nearly every other method just forwards to the held bar, so this class keeps no bar state
 * beyond the two flags and the bar reference. Apart from the constructors and the ipc$super and
 * rethrow$ helpers, every method here first checks the static $ipChange hook and, when it is set,
 * hands the call to that hook instead of running its own body.
 */
package mivevan.android.navbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.List;

/**
 * Extending RelativeLayout lets the class be inflated from XML and lets it contain the bar's view.
 * Layout inflation uses the two-argument constructor, and code can use the one-argument form.
 * Implementing INavBar lets callers treat this wrapper and the bar it holds the same way.
 */
public class NavgationbarView extends RelativeLayout implements INavBar {

    /**
     * A static hook shared by every instance and by the static methods. While it is null, each
     * method runs its own body. While it is set, each method passes its name-and-signature string
     * and its arguments to ipc$dispatch and returns what that call returns. Because the field is
     * volatile, a hook assigned on one thread is seen by calls made on other threads.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The delegate that receives almost every call. initNavBar replaces it each time it runs, and
     * it holds whatever the factory returned, including null.
     */
    private INavBar navBar;

    /**
     * Passed to the factory on every rebuild. It is false unless the XML attribute or setRenderNew
     * turns it on.
     */
    private boolean renderNew = false;

    /**
     * Read only from the XML attributes, and no method here assigns it afterwards. It therefore
     * stays fixed for the life of the view, and every rebuild sends the factory the same value.
     */
    private boolean immersive;

    static {
        // Runs once, when the class is initialised, before any instance exists. It makes two
        // ReportUtil calls with fixed integer arguments.
        ReportUtil.addClassCallTime(941268953);
        ReportUtil.addClassCallTime(-1105353043);
    }

    public NavgationbarView(Context context) {
        // With null attributes, the three-argument constructor skips XML reading, so both
        // immersive and renderNew stay false.
        this(context, null);
    }

    public NavgationbarView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute. The three-argument constructor forwards it
        // unchanged to RelativeLayout.
        this(context, attrs, -1);
    }

    public NavgationbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are only read when an AttributeSet is present, as it is during inflation.
        // Attributes missing from the XML fall back to false through the getBoolean defaults.
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.NavgationbarView);
            immersive = typedArray.getBoolean(R.styleable.NavgationbarView_immersive,false);
            renderNew = typedArray.getBoolean(R.styleable.NavgationbarView_renderNew,false);
            // The TypedArray is recycled once both flags are copied out, and it is not touched
            // again.
            typedArray.recycle();
        }
        // This must come after the attribute reads, because initNavBar passes immersive and
        // renderNew to the factory. Building the bar first would always use false for both.
        initNavBar(context);
    }

    /**
     * Stores the flag and rebuilds the bar at once, even if the value has not changed, then
     * returns this so calls can be chained. Nothing here copies titles, listeners or components
     * from the old bar to the new one, so configure the bar after calling this, not before.
     */
    public NavgationbarView setRenderNew(boolean enable) {
        IpChange ipChange = $ipChange;
        // Same hook check as in every method below. When the hook is set, the new value is not
        // stored and the bar is not rebuilt.
        if (ipChange != null) {
            return (NavgationbarView) ipChange.ipc$dispatch("setRenderNew.(Z)Lfliggyx/android/navbar/NavgationbarView;", new Object[]{this, Boolean.valueOf(enable)});
        }
        this.renderNew = enable;
        initNavBar(getContext());
        return this;
    }

    // Replaces the current bar view with a new one built by the factory
    private void initNavBar(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // Removing the old view before creating the new bar means two bar views are never children
        // of this layout at the same time. On the first call from a constructor, navBar is still
        // null, so this step is skipped.
        if (navBar != null) {
            removeView(navBar.getView());
        }
        // The factory comes from the GetIt lookup keyed by INavBarFactory and receives both flags.
        // The returned bar always replaces the previous reference, even when it is null.
        navBar = GetIt.get(INavBarFactory.class).createNavBar(context, renderNew,immersive);
        // If the factory returns null, no view is added and navBar stays null. The delegating
        // methods below all dereference navBar without a check, so they depend on the factory
        // having returned a bar.
        if (navBar != null) {
            // The bar's view must be a ViewGroup for this cast to succeed. It is added at
            // MATCH_PARENT in both directions, so it fills whatever size this layout is given.
            addView((ViewGroup) navBar.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static int getStatusBarHeight(Context context) {
        IpChange ipChange = $ipChange;
        // The fallback returned when the platform resource cannot be found.
        int result = 0;
        if (ipChange != null) {
            // Because this method is static, the argument array holds only the context, with no
            // receiver. Instance methods put this first in the array.
            return ((Number) ipChange.ipc$dispatch("getStatusBarHeight.(Landroid/content/Context;)I", new Object[]{context})).intValue();
        }
        // Looks up the platform's dimension resource by name in the android package. getIdentifier
        // returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only a positive id is treated as found. For example, an id of 0 skips the lookup and the
        // method returns 0, not a height.
        if (resourceId > 0) {
            // getDimensionPixelSize converts the dimension to whole pixels for the current
            // display.
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public int getNavationBarHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("getNavationBarHeight.()I", new Object[]{this})).intValue();
        }
        // Asks the current bar for its height. This can differ between bars and between renderNew
        // settings, unlike the fixed content height from getNavContentHeight.
        return this.navBar.getNavationBarHeight();
    }

    public static int getNavContentHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            // A static method with no arguments, so it hands the hook an empty array.
            return ((Number) ipChange.ipc$dispatch("getNavContentHeight.()I", new Object[0])).intValue();
        }
        // A fixed 48 dp converted to pixels with the application-wide StaticContext, not this
        // view's context. As a result, it can be called before any NavgationbarView exists, and it
        // does not depend on which bar is in use.
        return UiUtils.dip2px(StaticContext.getContext(), 48.0f);
    }

    @Override
    public void setStatusBarEnable(boolean statusBarEnable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setStatusBarEnable.(Z)V", new Object[]{this, Boolean.valueOf(statusBarEnable)});
            return;
        }
        // Forwarded unchanged. Whether the status bar area is shown is decided entirely by the
        // current bar.
        this.navBar.setStatusBarEnable(statusBarEnable);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean darkMode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setStatusBarDarkStyleMode.(Z)V", new Object[]{this, Boolean.valueOf(darkMode)});
            return;
        }
        this.navBar.setStatusBarDarkStyleMode(darkMode);
    }

    @Override
    public boolean getStatusBarEnable() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("getStatusBarEnable.()Z", new Object[]{this})).booleanValue();
        }
        // Reports the current bar's state. After setRenderNew this may no longer match a value set
        // on the bar it replaced.
        return this.navBar.getStatusBarEnable();
    }

    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setBackgroundAlpha.(F)V", new Object[]{this, Float.valueOf(alpha)});
            return;
        }
        this.navBar.setBackgroundAlpha(alpha);
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setNavContentVisibility.(I)V", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        // visibility is passed through as an int. Nothing here restricts it to the View visibility
        // constants.
        this.navBar.setNavContentVisibility(visibility);
    }

    @Override
    public int getNavContentVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("getNavContentVisibility.()I", new Object[]{this})).intValue();
        }
        return this.navBar.getNavContentVisibility();
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setNavContentAlpha.(F)V", new Object[]{this, Float.valueOf(alpha)});
            return;
        }
        this.navBar.setNavContentAlpha(alpha);
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setStatusBarColor.(I)V", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        // The colour is forwarded as a packed ColorInt. The String colour setters further down
        // instead pass text for the bar to interpret.
        this.navBar.setStatusBarColor(color);
    }

    @Override
    public void disableTheme() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("disableTheme.()V", new Object[]{this});
            return;
        }
        this.navBar.disableTheme();
    }

    @Override
    public void enableTheme() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("enableTheme.()V", new Object[]{this});
            return;
        }
        this.navBar.enableTheme();
    }

    /**
     * Single-title form. The two-argument overload below sets the title and subtitle together in
     * one call.
     */
    @Override
    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setTitle.(Ljava/lang/String;)V", new Object[]{this, title});
            return;
        }
        this.navBar.setTitle(title);
    }

    @Override
    public void setTitleFontSize(float size) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setTitleFontSize.(F)V", new Object[]{this, Float.valueOf(size)});
            return;
        }
        this.navBar.setTitleFontSize(size);
    }

    @Override
    public void setTitleFontColor(int color) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setTitleFontColor.(I)V", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        this.navBar.setTitleFontColor(color);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setTitle.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, title, subTitle});
            return;
        }
        this.navBar.setTitle(title, subTitle);
    }

    @Override
    public void setSubTitle(String subTitle) {
        // Written as if/else rather than an early return. The effect is the same: either the hook
        // runs or the bar does, never both.
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setSubTitle.(Ljava/lang/String;)V", new Object[]{this, subTitle});
        } else {
            this.navBar.setSubTitle(subTitle);
        }
    }

    @Override
    public void setLeftIconFont(String icon) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setLeftIconFont.(Ljava/lang/String;)V", new Object[]{this, icon});
            return;
        }
        this.navBar.setLeftIconFont(icon);
    }

    @Override
    public void resetLeftBackIcon() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("resetLeftBackIcon.()V", new Object[]{this});
        } else {
            this.navBar.resetLeftBackIcon();
        }
    }

    @Override
    public void setLeftItem(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setLeftItem.(Ljava/lang/String;)V", new Object[]{this, text});
            return;
        }
        this.navBar.setLeftItem(text);
    }

    @Override
    public void setRightItem(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setRightItem.(Ljava/lang/String;)V", new Object[]{this, text});
            return;
        }
        this.navBar.setRightItem(text);
    }

    @Override
    public void setRightIconFont(String icon) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setRightIconFont.(Ljava/lang/String;)V", new Object[]{this, icon});
        } else {
            this.navBar.setRightIconFont(icon);
        }
    }

    @Override
    public void setThirdIconFont(String icon) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setThirdIconFont.(Ljava/lang/String;)V", new Object[]{this, icon});
            return;
        }
        this.navBar.setThirdIconFont(icon);
    }

    @Override
    public void setThirdItem(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setThirdItem.(Ljava/lang/String;)V", new Object[]{this, text});
        } else {
            this.navBar.setThirdItem(text);
        }
    }

    /**
     * Like the left, right and middle listener setters, this hands the listener to the bar. This
     * class keeps no reference to it, so a rebuilt bar starts without it.
     */
    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setThirdItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, listener});
        } else {
            this.navBar.setThirdItemClickListener(listener);
        }
    }

    @Override
    public void setMiddleItem(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleItem.(Ljava/lang/String;)V", new Object[]{this, text});
            return;
        }
        this.navBar.setMiddleItem(text);
    }

    @Override
    public void setMiddleItem(String mainText, String andOrText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleItem.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, mainText, andOrText});
            return;
        }
        this.navBar.setMiddleItem(mainText, andOrText);
    }

    /**
     * The colours are passed as strings alongside their texts. Parsing and any handling of invalid
     * colour text happen in the bar.
     */
    @Override
    public void setMiddleItem(String mainText, String mainColor, String andOrText, String andOrColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleItem.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, mainText, mainColor, andOrText, andOrColor});
            return;
        }
        this.navBar.setMiddleItem(mainText, mainColor, andOrText, andOrColor);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setLeftItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, listener});
            return;
        }
        this.navBar.setLeftItemClickListener(listener);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setRightItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, listener});
            return;
        }
        this.navBar.setRightItemClickListener(listener);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, listener});
            return;
        }
        this.navBar.setMiddleItemClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleWideItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, listener});
            return;
        }
        this.navBar.setMiddleWideItemClickListener(listener);
    }

    /**
     * Colour is given as text here, unlike setTitleFontColor, which takes an int.
     */
    @Override
    public void setTitleColor(String titleColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setTitleColor.(Ljava/lang/String;)V", new Object[]{this, titleColor});
            return;
        }
        this.navBar.setTitleColor(titleColor);
    }

    @Override
    public void setSubTitleColor(String subTitleColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setSubTitleColor.(Ljava/lang/String;)V", new Object[]{this, subTitleColor});
            return;
        }
        this.navBar.setSubTitleColor(subTitleColor);
    }

    @Override
    public void setRightTextColor(String ractTextColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setRightTextColor.(Ljava/lang/String;)V", new Object[]{this, ractTextColor});
            return;
        }
        this.navBar.setRightTextColor(ractTextColor);
    }

    @Override
    public void setDividerColor(String dividerColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setDividerColor.(Ljava/lang/String;)V", new Object[]{this, dividerColor});
            return;
        }
        this.navBar.setDividerColor(dividerColor);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setDividerVisibility.(I)V", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        this.navBar.setDividerVisibility(visibility);
    }

    @Override
    public void setLeftClickEnable(boolean leftClickEnable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setLeftClickEnable.(Z)V", new Object[]{this, Boolean.valueOf(leftClickEnable)});
            return;
        }
        this.navBar.setLeftClickEnable(leftClickEnable);
    }

    @Override
    public void setRightClickEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setRightClickEnable.(Z)V", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        this.navBar.setRightClickEnable(enable);
    }

    @Override
    public void setBackgroundType(BackgroundType backgroundType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setBackgroundType.(Lfliggyx/android/navbar/NavgationbarView$BackgroundType;)V", new Object[]{this, backgroundType});
            return;
        }
        // The chosen BackgroundType is stored by the bar, not by this class. getBackgroundType
        // below reads it back from the bar.
        this.navBar.setBackgroundType(backgroundType);
    }

    @Override
    public BackgroundType getBackgroundType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (BackgroundType) ipChange.ipc$dispatch("getBackgroundType.()Lfliggyx/android/navbar/NavgationbarView$BackgroundType;", new Object[]{this});
        }
        return this.navBar.getBackgroundType();
    }

    @Override
    public void setMiddleImageTitle(int drawableId, int andOrDrawableId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleImageTitle.(II)V", new Object[]{this, Integer.valueOf(drawableId), Integer.valueOf(andOrDrawableId)});
            return;
        }
        this.navBar.setMiddleImageTitle(drawableId, andOrDrawableId);
    }

    @Override
    public void setMiddleImageTitle(Drawable drawable, Drawable andOrDrawable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleImageTitle.(Landroid/graphics/drawable/Drawable;Landroid/graphics/drawable/Drawable;)V", new Object[]{this, drawable, andOrDrawable});
            return;
        }
        this.navBar.setMiddleImageTitle(drawable, andOrDrawable);
    }

    /**
     * The same middle image slot can be filled from resource ids, Drawables or these strings. All
     * three overloads only forward their arguments.
     */
    @Override
    public void setMiddleImageTitle(String url, String andOrUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleImageTitle.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, url, andOrUrl});
            return;
        }
        this.navBar.setMiddleImageTitle(url, andOrUrl);
    }

    @Override
    public void setHideNavigationView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setHideNavigationView.()V", new Object[]{this});
            return;
        }
        this.navBar.setHideNavigationView();
    }

    @Override
    public void setShowNavigationView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setShowNavigationView.()V", new Object[]{this});
            return;
        }
        this.navBar.setShowNavigationView();
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> items) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("addNavigationItemList.(Ljava/util/List;)V", new Object[]{this, items});
        } else {
            // The list is handed over as it is. This method neither copies it nor checks it for
            // null or for duplicate items.
            this.navBar.addNavigationItemList(items);
        }
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("addNavigationItem.(Lfliggyx/android/navbar/NavigationPopupItem;)V", new Object[]{this, item});
        } else {
            this.navBar.addNavigationItem(item);
        }
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setOnNavItemListener.(Lfliggyx/android/navbar/OnItemOnClickListener;)V", new Object[]{this, listener});
            return;
        }
        this.navBar.setOnNavItemListener(listener);
    }

    @Override
    public void enableTransparent(boolean transparent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("enableTransparent.(Z)V", new Object[]{this, Boolean.valueOf(transparent)});
            return;
        }
        this.navBar.enableTransparent(transparent);
    }

    @Override
    public void showMenu() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("showMenu.()V", new Object[]{this});
            return;
        }
        this.navBar.showMenu();
    }

    @Override
    public void hideMenu() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("hideMenu.()V", new Object[]{this});
            return;
        }
        this.navBar.hideMenu();
    }

    @Override
    @Deprecated
    public View getView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (View) ipChange.ipc$dispatch("getView.()Landroid/view/View;", new Object[]{this});
        }
        // After setRenderNew, this returns the new bar's view. A view fetched earlier is then no
        // longer attached to this layout.
        return this.navBar.getView();
    }

    @Override
    public void setLeftComponent(INavBarComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setLeftComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, component});
        } else {
            this.navBar.setLeftComponent(component);
        }
    }

    @Override
    public void setLeftComponentWidth(int width) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setLeftComponentWidth.(I)V", new Object[]{this, Integer.valueOf(width)});
        } else {
            // The width is forwarded as a raw int. Its units and its effect on the other slots are
            // decided by the bar.
            this.navBar.setLeftComponentWidth(width);
        }
    }

    @Override
    public void removeComponent(ComponentType componentType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("removeComponent.(Lfliggyx/android/navbar/NavgationbarView$ComponentType;)V", new Object[]{this, componentType});
            return;
        }
        // The slot to clear is named by a ComponentType value, which is the same key accepted by
        // getComponent and setComponentVisibility.
        this.navBar.removeComponent(componentType);
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> componentClass, ComponentType componentType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            // The hook's result is cast to T without a check. A mismatch only surfaces where the
            // caller uses the result as T.
            return (T) ipChange.ipc$dispatch("setComponent.(Ljava/lang/Class;Lfliggyx/android/navbar/NavgationbarView$ComponentType;)Lfliggyx/android/navbar/base/INavBarComponent;", new Object[]{this, componentClass, componentType});
        }
        // Returns whatever component the bar creates or finds for that class and slot, so callers
        // can configure it further.
        return this.navBar.setComponent(componentClass, componentType);
    }

    @Override
    public IZenvelixTitleComponent setTitleComponent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (IZenvelixTitleComponent) ipChange.ipc$dispatch("setTitleComponent.()Lfliggyx/android/navbar/components/IZenvelixTitleComponent;", new Object[]{this});
        }
        return this.navBar.setTitleComponent();
    }

    @Override
    public IZenvelixTabComponent setTabComponent(boolean autoReFitTabWidth, ViewPager viewPager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (IZenvelixTabComponent) ipChange.ipc$dispatch("setTabComponent.(ZLandroidx/viewpager/widget/ViewPager;)Lfliggyx/android/navbar/components/IZenvelixTabComponent;", new Object[]{this, Boolean.valueOf(autoReFitTabWidth), viewPager});
        }
        // The ViewPager is handed to the bar together with the width flag. The returned tab
        // component comes from the bar.
        return this.navBar.setTabComponent(autoReFitTabWidth, viewPager);
    }

    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (IZenvelixSearchComponent) ipChange.ipc$dispatch("setSearchComponent.()Lfliggyx/android/navbar/components/IZenvelixSearchComponent;", new Object[]{this});
        }
        return this.navBar.setSearchComponent();
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleWrapperComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, component});
        } else {
            this.navBar.setMiddleWrapperComponent(component);
        }
    }

    @Override
    public void setMiddleComponent(INavBarComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setMiddleComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, component});
        } else {
            this.navBar.setMiddleComponent(component);
        }
    }

    @Override
    public void setRightComponent(INavBarComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setRightComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, component});
        } else {
            this.navBar.setRightComponent(component);
        }
    }

    @Override
    public void setThirdComponent(INavBarComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setThirdComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, component});
        } else {
            this.navBar.setThirdComponent(component);
        }
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (IZenvelixMsgBoxComponent) ipChange.ipc$dispatch("showMsgBox.()Lfliggyx/android/navbar/components/IZenvelixMsgBoxComponent;", new Object[]{this});
        }
        // Returns the component the bar supplies for the message box, for the caller to configure.
        return this.navBar.showMsgBox();
    }

    @Override
    public void setTitleBarRangeOffset(float offset) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setTitleBarRangeOffset.(F)V", new Object[]{this, Float.valueOf(offset)});
        } else {
            this.navBar.setTitleBarRangeOffset(offset);
        }
    }

    @Override
    public void enableTransparentBlack(boolean transparent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("enableTransparentBlack.(Z)V", new Object[]{this, Boolean.valueOf(transparent)});
            return;
        }
        this.navBar.enableTransparentBlack(transparent);
    }

    @Override
    public void enableTransparentWhite(boolean transparent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("enableTransparentWhite.(Z)V", new Object[]{this, Boolean.valueOf(transparent)});
            return;
        }
        this.navBar.enableTransparentWhite(transparent);
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("showLeftBack.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, listener});
            return;
        }
        this.navBar.showLeftBack(listener);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setDisableThemeWhenOffsetStart.(Z)V", new Object[]{this, Boolean.valueOf(disable)});
            return;
        }
        this.navBar.setDisableThemeWhenOffsetStart(disable);
    }

    @Override
    public boolean switchMiddleComponent(final INavBarComponent newComponent, final boolean forward, final boolean anim) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("switchMiddleComponent.(Lfliggyx/android/navbar/base/INavBarComponent;ZZ)Z", new Object[]{this, newComponent, Boolean.valueOf(forward), Boolean.valueOf(anim)})).booleanValue();
        }
        // The boolean result comes straight from the bar. This class attaches no meaning of its
        // own to true or false.
        return this.navBar.switchMiddleComponent(newComponent, forward, anim);
    }

    @Override
    public INavBarComponent getComponent(ComponentType componentType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (INavBarComponent) ipChange.ipc$dispatch("getComponent.(Lfliggyx/android/navbar/NavgationbarView$ComponentType;)Lfliggyx/android/navbar/base/INavBarComponent;", new Object[]{this, componentType});
        }
        // May return whatever the bar holds for that slot. This method adds no null check or
        // default.
        return this.navBar.getComponent(componentType);
    }

    @Override
    public void setComponentVisibility(ComponentType componentType, int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setComponentVisibility.(Lfliggyx/android/navbar/NavgationbarView$ComponentType;I)V", new Object[]{this, componentType, Integer.valueOf(visibility)});
            return;
        }
        this.navBar.setComponentVisibility(componentType, visibility);
    }

    /**
     * Never returns normally: every call ends by throwing.
     */
    public static Object ipc$super(NavgationbarView view, String name, Object... args) {
        try {
            // The discarded hashCode call throws a NullPointerException when name is null. The
            // catch below rethrows that exception in the same way.
            name.hashCode();
            // The message carries the name, its hash code and the class path, so the failure shows
            // which lookup failed.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "mivevan/android/navbar/NavgationbarView"));
        } catch (Throwable undeclared$) {
            // The catch receives the exception thrown just above and passes it to rethrow$.
            // Writing throw before the call satisfies the compiler, since rethrow$ itself never
            // returns.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast disappears through
        // erasure. The original throwable therefore propagates unchanged, checked or not, without
        // being wrapped.
        throw (T) thrown;
    }

    /**
     * The background choices accepted by setBackgroundType and returned by getBackgroundType. This
     * class only passes them to and from the bar and gives them no behaviour of its own.
     */
    public enum BackgroundType {
        WHITE,
        BLACK,
        ZENVELIX,
        YELLOW,
        GREY,
        TRANSPARENT,
        URL;

        /**
         * Same kind of static hook field as the outer class declares.
         */
        public static transient volatile IpChange $ipChange;

        /**
         * Works like the outer ipc$super. It always throws InstantReloadException, or a
         * NullPointerException for a null name, and never returns a value.
         */
        public static Object ipc$super(BackgroundType type, String name, Object... args) {
            try {
                name.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "mivevan/android/navbar/NavgationbarView$BackgroundType"));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Same unchecked rethrow as the outer helper: erasure lets any throwable pass through as
         * it is.
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The slot keys used by removeComponent, getComponent, setComponentVisibility and
     * setComponent. The names match the left, middle, middle wrapper, third and right component
     * setters.
     */
    public enum ComponentType {
        LEFT,
        MIDDLE,
        MIDDLE_WIDE,
        THIRD,
        RIGHT;

        public static transient volatile IpChange $ipChange;

        /**
         * Same always-throwing pattern as the outer ipc$super, with this enum's own class path in
         * the message.
         */
        public static Object ipc$super(ComponentType type, String name, Object... args) {
            try {
                name.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "mivevan/android/navbar/NavgationbarView$ComponentType"));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Rethrows the given throwable unchanged, with the same erasure reasoning as the other two
         * rethrow$ helpers.
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
