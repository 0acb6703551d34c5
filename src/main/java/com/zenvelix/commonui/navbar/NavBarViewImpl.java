/*
 * A composite Android navigation bar that inflates a fixed layout of five slot containers (left,
 * middle, middle-wide, right, third), a background image and a divider, and places pluggable
 * INavBarComponent objects into those slots. Each installed component is kept in the components
 * list. setupComponent gives a joining component the bar's shared state (theme, transparency
 * flags, range offset), and applyComponentState pushes later changes to all of them. Slot setters
 * swap the container child, destroy the displaced component and recompute the middle padding. The
 * theme is applied on attach and again through a soft-referenced ThemeManager callback, and
 * detaching unregisters that callback and destroys the listed components.
 */
package com.zenvelix.commonui.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.base.ComponentFactory;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMoreComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import app.bridge.ScaleMatrixFactory;

public class NavBarViewImpl extends AbstractDeprecatedNavBar {

    /**
     * Parent of the slot containers; when its visibility is GONE, getNavationBarHeight leaves the
     * content height out.
     */
    private ViewGroup navContentContainer;
    /**
     * Draws the bar background; setBackgroundType and loadBackgroundUrl set its image, and
     * setBackgroundAlpha fades it without touching the slot content.
     */
    private ImageView backgroundImage;
    /**
     * Receives the left click listener and the left click-enable flag, so both survive a change of
     * left component, unlike views held by leftContainer.
     */
    private RelativeLayout leftClickLayout;
    private RelativeLayout leftContainer;
    /**
     * Only this middle container gets the symmetric padding from updatePadding;
     * middleWideContainer is never padded.
     */
    private FrameLayout middleContainer;
    private FrameLayout middleWideContainer;
    private RelativeLayout rightContainer;
    private View dividerView;

    /**
     * Extra right-side slot; once a ZenvelixMoreComponent occupies the right slot, later right
     * components and right click listeners are routed here.
     */
    private RelativeLayout thirdContainer;

    /**
     * Last requested background type; applyTheme replays it after every theme update.
     */
    private NavgationbarView.BackgroundType backgroundType = NavgationbarView.BackgroundType.ZENVELIX;

    /**
     * Stops loadBackgroundUrl from fetching backgroundUrl again after a success; cleared by
     * setBackgroundByUrl for a new URL and by a failed load.
     */
    private boolean backgroundLoaded = false;

    /**
     * These four flags are copied into each component by setupComponent and applyComponentState;
     * the enableTransparent methods set the first three together.
     */
    private boolean forceWhiteText = false;
    private boolean titleBarTransparent = false;
    private boolean enableButtonBackground = false;
    private boolean disableThemeWhenOffsetStart = false;

    /**
     * Null until the first applyTheme; until then setupComponent skips updateTheme and
     * setBackgroundType finds no theme image URL.
     */
    private ThemeManager.ZenvelixTheme zenvelixTheme;

    /**
     * False unless create() or enableTheme sets it; applyTheme forces it to true when the theme
     * reports isThemeForceOpen.
     */
    private boolean themeEnabled;
    /**
     * Color string applied to right components that are ZenvelixTextComponent or
     * ZenvelixIconFontComponent, including ones installed after it was set.
     */
    private String rightTextColor;
    private String backgroundUrl;

    /**
     * When true the bar sits under a translucent status bar and its height includes the status bar
     * height; when false the status bar takes theme colors instead.
     */
    private boolean statusBarEnabled = true;

    /**
     * Slot components; each is null while its slot is empty, and getComponent returns these fields
     * directly.
     */
    private INavBarComponent leftComponent;
    private INavBarComponent rightComponent;

    /**
     * middleWrapperComponent and middleComponent exclude each other: installing either runs
     * clearMiddleComponents first.
     */
    private INavBarComponent middleWrapperComponent;
    private INavBarComponent middleComponent;
    private INavBarComponent thirdComponent;

    /**
     * Non-null only while registered with ThemeManager, so onAttachedToWindow registers once and
     * onDetachedFromWindow unregisters once.
     */
    private InnerThemeUpdateCallback themeCallback;

    /**
     * Receives state broadcasts, key events and destruction on detach; addComponent keeps entries
     * unique, and detach empties it while the slot fields keep their references.
     */
    private List<INavBarComponent> components = new ArrayList<>();
    /**
     * A value of zero or below makes updatePadding measure the left component instead of using
     * this width.
     */
    private int leftComponentWidth = -1; //默认不设置
    /**
     * While titleBarTransparent is set this is used directly as the background alpha, so 0 hides
     * the background image and 1 shows it fully.
     */
    @FloatRange(from = 0.f, to = 1.f)
    private float titleBarRangeOffset = 0;

    public NavBarViewImpl(Context context) {
        // Delegates with null attributes; the three-argument constructor then receives -1 as
        // defStyleAttr.
        this(context, null);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflates the layout into this view, then looks up every container by id; all later methods
     * use these fields.
     */
    public NavBarViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.trip_navgationbar_empty2, this);
        navContentContainer = findViewById(R.id.nav_content_container);
        backgroundImage = findViewById(R.id.backgroundImage);
        leftClickLayout = findViewById(R.id.left_click_layout);
        leftContainer = findViewById(R.id.left_layout);
        middleContainer = findViewById(R.id.middle_layout);
        middleWideContainer = findViewById(R.id.middle_wide_layout);
        rightContainer = findViewById(R.id.right_layout);
        dividerView = findViewById(R.id.nav_divider);

        thirdContainer = findViewById(R.id.third_layout);

        // Default divider color; setDividerColor can replace it later.
        dividerView.setBackgroundColor(0xffd2d1d1);

        // No theme is loaded yet, so no theme image URL exists and the ZENVELIX type falls through
        // to the gradient drawable in setBackgroundType.
        setBackgroundType(backgroundType);
        // A clickable bar handles taps on its own area instead of letting them pass to the parent;
        // applyComponentState changes this when transparency is toggled.
        setClickable(true);

        // Sets the flag and runs updateStatusBar; with no layout params or parent yet, the height
        // update inside it changes nothing.
        setStatusBarEnable(true);
    }

    /**
     * Null and already-listed components are ignored; setupComponent runs before the add, so the
     * component holds the current state when it joins.
     */
    private void addComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (!components.contains(component)) {
            setupComponent(component);
            components.add(component);
        }

    }

    /**
     * Pushes the five shared settings into each listed component, then derives the bar's own alpha
     * and clickability from the transparency flag.
     */
    private void applyComponentState() {
        for (INavBarComponent component : components) {
            component.setEnableForceWhiteText(forceWhiteText);
            component.setEnableButtonBackground(enableButtonBackground);
            component.setTitleBarBgTransparent(titleBarTransparent);
            component.onRangeChange(titleBarRangeOffset);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }

        float alpha = 1;
        // Example: enableTransparent(true) with an offset of 0.4 gives background alpha 0.4 and a
        // non-clickable bar; without transparency, alpha is 1 whatever the offset.
        if (titleBarTransparent) {
            alpha = titleBarRangeOffset;
            setClickable(false);
        } else {
            setClickable(true);
        }
        setBackgroundAlpha(alpha);
    }

    /**
     * Pads both sides of the middle container by the wider of the two side areas, which keeps its
     * content centered between unequal left and right widths.
     */
    private void updatePadding() {
        int leftMeasuredWidth = leftComponentWidth;
        // An explicit width from setLeftComponentWidth wins; otherwise the left component's width
        // plus twice the px36 dimension is used, or 0 when there is no left component.
        if (leftMeasuredWidth <= 0) {
            leftMeasuredWidth = 0;
            if (leftComponent != null) {
                leftMeasuredWidth += leftComponent.getViewWidth();
                leftMeasuredWidth += 2 * getResources().getDimensionPixelOffset(R.dimen.px36);
            }
        }
        // Example: a right view 80 px wide with a 12 px right margin and an empty third slot with
        // a 0 margin gives 92; if the left side measures 96, both paddings become 96.
        int rightMeasuredWidth = 0;
        if (thirdComponent != null) {
            rightMeasuredWidth += thirdComponent.getViewWidth();
        }
        // Container margins count even when the slot is empty, but only when the params are
        // MarginLayoutParams.
        if (thirdContainer != null && thirdContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            rightMeasuredWidth += ((ViewGroup.MarginLayoutParams) thirdContainer.getLayoutParams()).rightMargin;
        }
        if (rightComponent != null) {
            rightMeasuredWidth += rightComponent.getViewWidth();
        }
        if (rightContainer != null && rightContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            rightMeasuredWidth += ((ViewGroup.MarginLayoutParams) rightContainer.getLayoutParams()).rightMargin;
        }
        int maxPaddingWidth = Math.max(leftMeasuredWidth, rightMeasuredWidth);
        middleContainer.setPadding(maxPaddingWidth, middleContainer.getPaddingTop(),
                maxPaddingWidth, middleContainer.getPaddingBottom());
    }

    /**
     * The flag is assigned after construction, and the constructor never applies a theme, so the
     * value takes effect at the applyTheme run in onAttachedToWindow.
     */
    public static NavBarViewImpl create(Context context, boolean enableTheme) {
        NavBarViewImpl bar = new NavBarViewImpl(context);
        bar.themeEnabled = enableTheme;
        return bar;
    }

    /**
     * Empties and hides both middle containers and destroys their components, so a newly installed
     * middle component is the only one shown; a null field leaves its container untouched.
     */
    private void clearMiddleComponents() {
        if (middleComponent != null) {
            middleContainer.removeAllViews();
            components.remove(middleComponent);
            middleComponent.onDestroy();
            middleComponent = null;
            middleContainer.setVisibility(View.GONE);
        }
        if (middleWrapperComponent != null) {
            middleWideContainer.removeAllViews();
            components.remove(middleWrapperComponent);
            middleWrapperComponent.onDestroy();
            middleWrapperComponent = null;
            middleWideContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first child is matched against the listed components; the match is removed from the
     * list and destroyed before the new child is added and the container shown.
     */
    private void replaceContainerChild(ViewGroup container, View child) {
        if (container.getChildCount() > 0) {
            View oldChild = container.getChildAt(0);
            container.removeAllViews();
            for (INavBarComponent component : components) {
                if (oldChild == component.getView()) {
                    components.remove(component);
                    component.onDestroy();
                    // Leaving the loop right after the removal prevents further iteration over the
                    // modified list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        container.setVisibility(View.VISIBLE);
        container.addView(child);
    }

    /**
     * Loads backgroundUrl into backgroundImage only for a non-empty https URL that has not loaded
     * yet; a failure schedules a retry through the same checks, so a newer URL set in the meantime
     * is used.
     */
    private void loadBackgroundUrl() {
        if (TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        if (!backgroundUrl.startsWith("https")) {
            return;
        }
        if (backgroundLoaded) {
            return;
        }
        // The creator gets the SuccPhenixEvent listener through H and the FailPhenixEvent listener
        // through j, and k is called only after both are attached.
        PhenixCreator creator = Phenix.v().A(backgroundUrl);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // The drawable is used only when event.d() is non-null and event.f() is false;
                // otherwise nothing changes and backgroundLoaded stays false.
                if (event.d() != null && !event.f()) {
                    if (event.d() instanceof ReleasableBitmapDrawable) { //非静态图释放管理
                        ((ReleasableBitmapDrawable) event.d()).j();
                    }
                    BitmapDrawable drawable = event.d();
                    if (backgroundImage != null) {
                        backgroundImage.setImageDrawable(drawable);
                    }
                    // From here on repeated calls return early until setBackgroundByUrl stores a
                    // different URL.
                    backgroundLoaded = true;
                }
                return true;
            }
        });
        creator.j(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // Clearing the flag lets the delayed retry pass the backgroundLoaded guard; the
                // retry runs 1500 ms later on the view's message queue and repeats for as long as
                // loads keep failing.
                backgroundLoaded = false;
                backgroundImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBackgroundUrl();
                    }
                }, 1500L);
                return true;
            }
        });
        creator.k();
    }

    /**
     * Copies the component's view width into the container's layout width when that width is
     * positive and the params are MarginLayoutParams; in every other case the container keeps its
     * size.
     */
    private void syncContainerWidth(ViewGroup container, INavBarComponent component) {
        if (container == null || component == null) {
            return;
        }
        if (component.getViewWidth() <= 0) {
            return;
        }
        if (!(container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // No layout request is made here; in the slot setters the addView in replaceContainerChild
        // that follows requests layout.
        params.width = component.getViewWidth();
    }

    /**
     * Ties a component to this bar and copies the shared state into it; switchMiddleComponent also
     * uses it for an incoming component that is not yet in the list.
     */
    private void setupComponent(INavBarComponent component) {
        if (component != null) {
            component.setNavBar(this);
            if (zenvelixTheme != null) {
                component.updateTheme(zenvelixTheme);
            }
            component.setEnableForceWhiteText(forceWhiteText);
            component.setEnableButtonBackground(enableButtonBackground);
            component.setTitleBarBgTransparent(titleBarTransparent);
            component.onRangeChange(titleBarRangeOffset);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }
    }

    /**
     * Writes the computed height into both this view's params and its parent's params; it does not
     * request layout itself.
     */
    private void updateNavBarHeight() {
        int navBarHeight = getNavationBarHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = navBarHeight;
        }
        // The parent's params are set too because the parent is sized to match the bar, for
        // example when setNavContentVisibility hides or shows that parent.
        if (getParent() != null) {
            ViewGroup.LayoutParams parentLayoutParams = ((View) getParent()).getLayoutParams();
            if (parentLayoutParams != null) {
                parentLayoutParams.height = navBarHeight;
            }
        }
    }

    /**
     * Acts on the window only when the context is an Activity; the height is recomputed in every
     * case because the status bar flag changes it.
     */
    private void updateStatusBar() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (statusBarEnabled) {
                StatusBarUtils.setTranslucentStatus(activity.getWindow());
            } else {
                StatusBarUtils.applyThemeStatusBarColors(activity.getWindow(), getContext());
                // Light status bar icons are requested only when the theme does not use white
                // icons; with no theme loaded, the icon mode is left unchanged.
                if (zenvelixTheme != null) {
                    StatusBarUtils.setLightStatusBar(activity.getWindow(), !zenvelixTheme.useWhiteIcon());
                }
            }
        }
        updateNavBarHeight();
    }

    /**
     * Fetches the current theme on every call, enables or disables it from themeEnabled, stores
     * it, and refreshes the status icons, every listed component and the background; any Throwable
     * is logged and stops the remaining steps.
     */
    private void applyTheme() {
        try {
            ThemeManager.ZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            // A force-open theme overwrites themeEnabled, so a later disableTheme ends with the
            // theme enabled again.
            if (theme.isThemeForceOpen()) {
                themeEnabled = true;
            }
            UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar EnableTheme : " + themeEnabled);
            if (themeEnabled) {
                theme.enable();
            } else {
                theme.disable();
            }
            this.zenvelixTheme = theme;
            //默认是非 useWhiteIcon ,
            // 如果主题自己传了  useWhiteIcon true ,就不使用 , 否则使用预设值
            setStatusBarDarkStyleMode(theme.useWhiteIcon() ? false : true);
            for (INavBarComponent component : components) {
                component.updateTheme(theme);
            }
            // Replaying the stored type lets the new theme's background image URL, when present,
            // replace the preset drawable.
            setBackgroundType(backgroundType);
        } catch (Throwable e) {
            UniApi.getLogger().w("NavBarViewImpl", e);
        }
    }

    /**
     * setShowNavigationView guarantees that rightComponent is a ZenvelixMoreComponent before the
     * cast. The same holds in the other menu methods.
     */
    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        // When the right slot holds another component, this call replaces it, and
        // replaceContainerChild destroys the old one.
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).addItem(item);
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> items) {
        // Same routing as addNavigationItem, for a whole list of items.
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).addItemList(items);
    }

    @Override
    public void disableTheme() {
        themeEnabled = false;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme disable");
        applyTheme();
    }

    @Override
    public void enableTheme() {
        themeEnabled = true;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme enable");
        applyTheme();
    }

    @Override
    public void enableTransparent(boolean enable) {
        forceWhiteText = enable;
        enableButtonBackground = enable;
        titleBarTransparent = enable;
        applyComponentState();
    }

    @Override
    public void enableTransparentBlack(boolean enable) {
        forceWhiteText = false;
        enableButtonBackground = false;
        titleBarTransparent = enable;
        applyComponentState();
    }

    /**
     * The argument selects both the transparent bar and the white text.
     */
    @Override
    public void enableTransparentWhite(boolean enable) {
        forceWhiteText = enable;
        enableButtonBackground = false;
        titleBarTransparent = enable;
        applyComponentState();
    }

    @Override
    public Drawable getBackground() {
        Drawable drawable;
        if (backgroundImage != null) {
            drawable = backgroundImage.getBackground();
        } else {
            drawable = super.getBackground();
        }
        if (drawable != null) {
            drawable = drawable.mutate();
        }
        return drawable;
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        return backgroundType;
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType type) {
        INavBarComponent component = null;
        switch (type) {
            case LEFT:
                component = leftComponent;
                break;
            case RIGHT:
                component = rightComponent;
                break;
            case MIDDLE:
                component = middleComponent;
                break;
            case MIDDLE_WIDE:
                component = middleWrapperComponent;
                break;
            case THIRD:
                component = thirdComponent;
                break;
        }
        return component;
    }

    @Override
    public int getNavContentVisibility() {
        return navContentContainer.getVisibility();
    }

    @Override
    public int getNavationBarHeight() {
        int height = 0;
        //如果当前view是gone,也显示为高度为0
        if (getVisibility() != GONE && navContentContainer.getVisibility() != GONE) {
            height += NavgationbarView.getNavContentHeight();
        }
        if (statusBarEnabled) {
            height += NavgationbarView.getStatusBarHeight(getContext());
        }

        return height;
    }

    @Override
    public boolean getStatusBarEnable() {
        return statusBarEnabled;
    }

    @Override
    public void hideMenu() {
        if (rightComponent instanceof ZenvelixMoreComponent) {
            ((ZenvelixMoreComponent) rightComponent).hidePopup();
        }
    }

    /**
     * The theme callback is registered only while the field is null. applyTheme runs after
     * updateStatusBar, so the theme's icon mode overrides the default. The components still in
     * their slots go back into the list that a detach emptied.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addComponent(leftComponent);
        addComponent(middleComponent);
        addComponent(middleWrapperComponent);
        addComponent(rightComponent);
        addComponent(thirdComponent);
        // Runs after the component list is rebuilt; by now the view has a parent whose layout
        // params updateNavBarHeight can set.
        updateStatusBar();
        try {
            if (themeCallback == null) {
                themeCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(themeCallback);
            }
            // Runs on every attach, even when the callback was already registered, so a theme
            // change made while detached is picked up.
            applyTheme();
        } catch (Throwable e) {
            UniApi.getLogger().w("NavBarViewImpl", e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if (themeCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(themeCallback);
                themeCallback = null;
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("NavBarViewImpl", e);
        }

        try {
            for (INavBarComponent component : components) {
                component.onDestroy();
            }
            components.clear();
        } catch (Throwable e) {
            UniApi.getLogger().w("NavBarViewImpl", e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        for (INavBarComponent component : components) {
            if (component.onKeyDown(keyCode, event)) {
                handle = true;
                break;
            }
        }
        if (handle) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType ct) {
        if (ct == null) {
            return;
        }
        switch (ct) {
            case LEFT:
                leftContainer.removeAllViews();
                leftContainer.setVisibility(View.GONE);
                if (leftComponent != null) {
                    components.remove(leftComponent);
                    leftComponent.onDestroy();
                    leftComponent = null;
                }
                break;
            case RIGHT:
                rightContainer.removeAllViews();
                rightContainer.setVisibility(View.GONE);
                if (rightComponent != null) {
                    components.remove(rightComponent);
                    rightComponent.onDestroy();
                    rightComponent = null;
                }
                break;
            case MIDDLE:
                middleContainer.removeAllViews();
                middleContainer.setVisibility(View.GONE);
                if (middleComponent != null) {
                    components.remove(middleComponent);
                    middleComponent.onDestroy();
                    middleComponent = null;
                }
                break;
            case MIDDLE_WIDE:
                middleWideContainer.removeAllViews();
                middleWideContainer.setVisibility(View.GONE);
                if (middleWrapperComponent != null) {
                    components.remove(middleWrapperComponent);
                    middleWrapperComponent.onDestroy();
                    middleWrapperComponent = null;
                }
                break;
            case THIRD:
                thirdContainer.removeAllViews();
                thirdContainer.setVisibility(View.GONE);
                if (thirdComponent != null) {
                    components.remove(thirdComponent);
                    thirdComponent.onDestroy();
                    thirdComponent = null;
                }
                break;
        }
    }

    @Override
    public void resetLeftBackIcon() {
        // Reuses an icon-font component already in the left slot, otherwise creates one, then
        // turns it into the back button.
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT).setBackBtn();
    }

    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.f, to = 1.f) float alpha) {
        // Affects only the background image; setNavContentAlpha fades the slot content instead.
        backgroundImage.setAlpha(alpha);
    }

    @Override
    public void setBackgroundByUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.equals(backgroundUrl)) {
            return;
        }

        backgroundUrl = url;
        backgroundLoaded = false;
        setBackgroundType(NavgationbarView.BackgroundType.URL);
    }

    @Override
    public void setBackgroundType(final NavgationbarView.BackgroundType type) {
        backgroundType = type;

        // With no theme, the URL stays empty and the preset branch below is used.
        String url = "";
        if (zenvelixTheme == null) {
            url = "";
        } else {
            url = zenvelixTheme.getBackgroundImageUrl();
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            PhenixCreator creator = Phenix.v().A(url);
            creator.H(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.d() != null && !event.f()) {
                        if (event.d() instanceof ReleasableBitmapDrawable) { //非静态图释放管理
                            ((ReleasableBitmapDrawable) event.d()).j();
                        }
                        BitmapDrawable drawable = event.d();
                        if (backgroundImage != null) {
                            // Scales the image to the screen width and aligns its bottom with the
                            // bar's bottom; example: screen 1080 and image 750 by 300 give scale
                            // 1.44, and with a 264 px bar the shift is 264 - 432 = -168, cropping
                            // the top.
                            float scale = UIUtils.getScreenWidth(backgroundImage.getContext()) * 1F / drawable.getIntrinsicWidth();
                            Matrix matrix = ScaleMatrixFactory.scaleMatrix(scale, scale);
                            matrix.postTranslate(0, getNavationBarHeight() - drawable.getIntrinsicHeight() * scale);
                            // The MATRIX scale type is required for the image matrix set next to
                            // take effect.
                            backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                            backgroundImage.setImageMatrix(matrix);
                            backgroundImage.setImageDrawable(drawable);
                        }
                    }
                    return true;
                }
            });
            creator.j(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    // The retry replays the type captured by this call, not the current
                    // backgroundType field, and repeats every 1500 ms while loading fails.
                    backgroundImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundType(type);
                        }
                    }, 1500L);
                    return true;
                }
            });
            creator.k();
        } else {
            // Resets the scale type because an earlier theme image may have left it on MATRIX.
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //选择预设的背景
            if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
                backgroundImage.setImageResource(R.drawable.trip_navigationbar_background_white);
            } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
                backgroundImage.setImageResource(R.drawable.trip_navigationbar_background_black);
            } else if (backgroundType == NavgationbarView.BackgroundType.YELLOW) {
                backgroundImage.setImageResource(R.drawable.trip_navigationbar_background_yellow);
            } else if (backgroundType == NavgationbarView.BackgroundType.GREY) {
                backgroundImage.setImageResource(R.drawable.trip_navigationbar_background_grey);
            } else if (backgroundType == NavgationbarView.BackgroundType.TRANSPARENT) {
                backgroundImage.setImageResource(R.drawable.trip_navigationbar_background_transparent);
            } else if (backgroundType == NavgationbarView.BackgroundType.URL) {
                // A URL type leaves the image to loadBackgroundUrl, which applies its own https
                // and already-loaded checks.
                loadBackgroundUrl();
            } else {
                // ZENVELIX and any other unlisted type fall back to the gradient drawable.
                backgroundImage.setImageResource(R.drawable.shape_navigationbar_gradient);
            }
        }
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> cls, NavgationbarView.ComponentType ct) {
        INavBarComponent navBarComponent = null;
        try {
            INavBarComponent component = null;
            switch (ct) {
                case LEFT:
                    component = leftComponent;
                    break;
                case RIGHT:
                    component = rightComponent;
                    break;
                case MIDDLE:
                    component = middleComponent;
                    break;
                case MIDDLE_WIDE:
                    component = middleWrapperComponent;
                    break;
                case THIRD:
                    component = thirdComponent;
                    break;
            }
            // The match is on the exact class, so a subclass does not count: a
            // ZenvelixTextComponent in the slot is replaced when cls is ZenvelixIconFontComponent.
            if (component != null && component.getClass().equals(cls)) {
                navBarComponent = component;
            } else {

                Constructor<T> tagConstructor = cls.getConstructor(Context.class);
                navBarComponent = tagConstructor.newInstance(getContext());
            }
            // Installing a reused component does nothing because each slot setter returns early
            // for the instance it already holds.
            switch (ct) {
                case LEFT:
                    // A component that does not fit the slot's base type is returned but never
                    // installed or listed.
                    if (navBarComponent instanceof AbstractLayoutComponent) {
                        setLeftComponent((AbstractLayoutComponent) navBarComponent);
                    }
                    break;
                case RIGHT:
                    if (navBarComponent instanceof AbstractLayoutComponent) {
                        setRightComponent((AbstractLayoutComponent) navBarComponent);
                    }
                    break;
                case THIRD:
                    if (navBarComponent instanceof AbstractLayoutComponent) {
                        setThirdComponent((AbstractLayoutComponent) navBarComponent);
                    }
                    break;
                case MIDDLE:
                    if (navBarComponent instanceof BaseCenterComponent) {
                        setMiddleComponent((BaseCenterComponent) navBarComponent);
                    }
                    break;
                case MIDDLE_WIDE:
                    if (navBarComponent instanceof BaseCenterComponent) {
                        setMiddleWrapperComponent((BaseCenterComponent) navBarComponent);
                    }
                    break;
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("NavBarViewImpl", e);
        }
        // The unchecked cast holds because the value is either an exact cls instance or one built
        // from cls.
        return (T) navBarComponent;
    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType ct, int visible) {
        if (ct == null) {
            return;
        }
        switch (ct) {
            case LEFT:
                leftContainer.setVisibility(visible);
                break;
            case RIGHT:
                rightContainer.setVisibility(visible);
                break;
            case MIDDLE:
                middleContainer.setVisibility(visible);
                break;
            case MIDDLE_WIDE:
                middleWideContainer.setVisibility(visible);
                break;
            case THIRD:
                thirdContainer.setVisibility(visible);
                break;
        }
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        // Stored for components installed later, and pushed to current ones at once.
        this.disableThemeWhenOffsetStart = disable;
        applyComponentState();
    }

    @Override
    public void setDividerColor(String color) {
        dividerView.setBackgroundColor(Color.parseColor(color));
        setDividerVisibility(View.VISIBLE);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setHideNavigationView() {
        if (rightComponent != null && rightComponent instanceof ZenvelixMoreComponent) {
            removeComponent(NavgationbarView.ComponentType.RIGHT);
        }
    }

    @Override
    public void setLeftClickEnable(boolean enable) {
        // Only leftClickLayout is affected; the left component's own clickability is left as it
        // is.
        if (leftClickLayout != null) {
            leftClickLayout.setClickable(enable);
        }
    }

    @Override
    public void setLeftComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (leftComponent == component) {
            return;
        }
        leftComponent = component;
        addComponent(leftComponent);
        syncContainerWidth(leftContainer, leftComponent);
        replaceContainerChild(leftContainer, leftComponent.getView());
        updatePadding();
    }

    @Override
    public void setLeftComponentWidth(int componentWidth) {
        // The cast requires MarginLayoutParams. Values like -2 (WRAP_CONTENT) size the container
        // and, being at most zero, make updatePadding measure the component instead.
        MarginLayoutParams params = (MarginLayoutParams) leftContainer.getLayoutParams();
        params.width = componentWidth;
        leftComponentWidth = componentWidth;
        updatePadding();
    }

    @Override
    public void setLeftIconFont(String textContent) {
        // Reuses an existing icon-font component in the left slot, otherwise replaces the slot
        // with a new one.
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT).setText(textContent);
    }

    @Override
    public void setLeftItem(String title) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.LEFT).setText(title);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        // Set on the click layout rather than the component, so it survives later changes of left
        // component.
        leftClickLayout.setOnClickListener(listener);
    }

    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        if (component == null) {
            return;
        }
        if (middleComponent == component) {
            return;
        }
        clearMiddleComponents();
        middleComponent = component;
        addComponent(middleComponent);
        replaceContainerChild(middleContainer, middleComponent.getView());
    }

    @Override
    public void setMiddleImageTitle(int imageRes1, int imageRes2) {
        // setTitleComponent reuses or installs the title component before the images are set.
        setTitleComponent().setImageTitleRes(imageRes1, imageRes2);
    }

    @Override
    public void setMiddleImageTitle(Drawable drawable1, Drawable drawable2) {
        setTitleComponent().setImageTitleRes(drawable1, drawable2);
    }

    @Override
    public void setMiddleImageTitle(String url1, String url2) {
        setTitleComponent().setImageTitleUrl(url1, url2);
    }

    @Override
    public void setMiddleItem(String title) {
        // Passing nulls leaves the colors unchanged and hands a null subtitle to the title
        // component.
        setMiddleItem(title, null, null, null);
    }

    @Override
    public void setMiddleItem(String title, String titleColor) {
        setMiddleItem(title, titleColor, null, null);
    }

    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();

        if (!TextUtils.isEmpty(titleColor)) {
            try {
                titleComponent.setTitleColor(Color.parseColor(titleColor));
            } catch (Throwable e) {
                UniApi.getLogger().w("NavBarViewImpl", e);
            }
        }
        titleComponent.setTitleText(title);

        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                titleComponent.setSubTitleColor(Color.parseColor(subTitleColor));
            } catch (Throwable e) {
                UniApi.getLogger().w("NavBarViewImpl", e);
            }
        }
        titleComponent.setSubTitleText(subTitle);

        // setTitleComponent already installed this component, so this call returns early unless
        // the slot changed in between.
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        // Set on the container, so the listener stays when the middle component is replaced.
        middleContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        middleWideContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent component) {
        if (component == null) {
            return;
        }
        if (middleWrapperComponent == component) {
            return;
        }
        clearMiddleComponents();
        middleWrapperComponent = component;
        addComponent(middleWrapperComponent);
        replaceContainerChild(middleWideContainer, middleWrapperComponent.getView());
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.f, to = 1.f) float alpha) {
        // Fades only the slot content, not the background image.
        this.navContentContainer.setAlpha(alpha);
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (statusBarEnabled) {
                navContentContainer.setVisibility(VISIBLE);
            } else {
                ((View) getParent()).setVisibility(VISIBLE);
            }
            updateNavBarHeight();
        } else if (visibility == View.GONE) {
            if (statusBarEnabled) {
                navContentContainer.setVisibility(GONE);
            } else {
                ((View) getParent()).setVisibility(GONE);
            }
            // On GONE the parent is sized to the status bar height directly instead of through
            // updateNavBarHeight; example: status bar enabled and content hidden leaves a strip as
            // tall as the status bar.
            ViewGroup.LayoutParams layoutParams = ((View) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (visibility == View.INVISIBLE) {
            // INVISIBLE keeps the content height in the bar height, since getNavationBarHeight
            // leaves it out only for GONE.
            navContentContainer.setVisibility(View.INVISIBLE);
            updateNavBarHeight();
        }
    }

    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener listener) {
        // Ensures the More component is in the right slot before the listener is attached to it.
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).setItemOnClickListener(listener);
    }

    @Override
    public void setRightClickEnable(boolean enable) {
        if (rightContainer != null) {
            rightContainer.setClickable(enable);
        }
        if (rightComponent != null && rightComponent instanceof AbstractLayoutComponent) {
            ((AbstractLayoutComponent) rightComponent).setClickEnable(enable);
        }
    }

    /**
     * Once the right slot holds a ZenvelixMoreComponent, later right components go to the third slot
     * and the More component stays in the right slot.
     */
    @Override
    public void setRightComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (rightComponent == component) {
            return;
        }
        if (rightComponent instanceof ZenvelixMoreComponent) {
            setThirdComponent(component);
            return;
        }
        rightComponent = component;
        // The stored color is applied before the component is listed; a string Color.parseColor
        // rejects is logged and the component keeps its own color.
        if (!TextUtils.isEmpty(rightTextColor)) {
            try {
                if (rightComponent instanceof ZenvelixIconFontComponent) {
                    ((ZenvelixIconFontComponent) rightComponent).setDefaultColor(Color.parseColor(rightTextColor));
                } else if (rightComponent instanceof ZenvelixTextComponent) {
                    ((ZenvelixTextComponent) rightComponent).setDefaultColor(Color.parseColor(rightTextColor));
                }
            } catch (Throwable e) {
                UniApi.getLogger().w("NavBarViewImpl", e);
            }
        }
        addComponent(rightComponent);
        // Same install order as setLeftComponent: sync width, swap the view, then recompute
        // padding.
        syncContainerWidth(rightContainer, rightComponent);
        replaceContainerChild(rightContainer, rightComponent.getView());
        updatePadding();
    }

    @Override
    public void setRightIconFont(String textContent) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.RIGHT).setText(textContent);
    }

    @Override
    public void setRightItem(String title) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.RIGHT).setText(title);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        if (rightComponent != null && rightComponent instanceof ZenvelixMoreComponent) {
            setThirdItemClickListener(listener);
        } else {
            rightContainer.setOnClickListener(listener);
        }
    }

    @Override
    public void setRightTextColor(String color) {
        if (!TextUtils.equals(rightTextColor, color)) {
            rightTextColor = color;
            if (rightComponent != null) {
                try {
                    int textColor = Color.parseColor(color);
                    if (rightComponent instanceof ZenvelixTextComponent) {
                        ((ZenvelixTextComponent) rightComponent).setDefaultColor(textColor);
                    } else if (rightComponent instanceof ZenvelixIconFontComponent) {
                        ((ZenvelixIconFontComponent) rightComponent).setDefaultColor(textColor);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().w("NavBarViewImpl", e);
                }
            }
        }
    }

    @Override
    public ZenvelixSearchComponent setSearchComponent() {
        ZenvelixSearchComponent component;
        if (middleWrapperComponent != null && middleWrapperComponent instanceof ZenvelixSearchComponent) {
            component = (ZenvelixSearchComponent) middleWrapperComponent;
        } else {
            component = ComponentFactory.createSearchComponent(getContext());
        }
        setMiddleWrapperComponent(component);
        return component;
    }

    @Override
    public void setShowNavigationView() {
        if (rightComponent == null || !(rightComponent instanceof ZenvelixMoreComponent)) {
            setRightComponent(ComponentFactory.createMoreComponent(getContext()));
        }
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
        if (!statusBarEnabled) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), color);
        }
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean mode) {
        if (statusBarEnabled) {
            Context context = getContext();
            if (context instanceof android.app.Activity) {
                StatusBarUtils.setLightStatusBar(((android.app.Activity) context).getWindow(), mode);
            }
        }
    }

    @Override
    public void setStatusBarEnable(boolean enable) {
        statusBarEnabled = enable;
        updateStatusBar();
    }

    @Override
    public void setSubTitle(String subTitle) {
        // The title component is reused when present, so its title text is kept.
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setSubTitleText(subTitle);
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setSubTitleColor(String color) {
        // An empty or unparsable color leaves the subtitle color unchanged but still makes sure a
        // title component is installed.
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        if (!TextUtils.isEmpty(color)) {
            try {
                int sColor = Color.parseColor(color);
                titleComponent.setSubTitleColor(sColor);
            } catch (Throwable e) {
                UniApi.getLogger().w("NavBarViewImpl", e);
            }
        }
        setMiddleComponent(titleComponent);
    }

    @Override
    public ZenvelixTabComponent setTabComponent(boolean isWide, ViewPager viewPager) {
        ZenvelixTabComponent component = ComponentFactory.createTabComponent(getContext());
        component.setViewPager(viewPager)
                .setIndicatorColor(Color.parseColor("#EE9900"))
                .setIndicatorHeight(UIDataTools.dip2px(getContext(), 3.0f));
        setMiddleComponent(component);

        return component;
    }

    @Override
    public void setThirdComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (thirdComponent == component) {
            return;
        }
        thirdComponent = component;
        addComponent(thirdComponent);
        syncContainerWidth(thirdContainer, thirdComponent);
        replaceContainerChild(thirdContainer, thirdComponent.getView());
        updatePadding();
    }

    @Override
    public void setThirdIconFont(String textContent) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.THIRD).setText(textContent);
    }

    @Override
    public void setThirdItem(String title) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.THIRD).setText(title);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        thirdContainer.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title) {
        ZenvelixTitleComponent component = setTitleComponent();
        component.setTitleText(title);
        setMiddleComponent(component);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        setMiddleItem(title, null, subTitle, null);
    }

    @Override
    public void setTitleBarRangeOffset(float rangeOffset) {
        this.titleBarRangeOffset = rangeOffset;
        applyComponentState();
    }

    @Override
    public void setTitleColor(String color) {

        ZenvelixTitleComponent titleComponent = setTitleComponent();

        if (!TextUtils.isEmpty(color)) {
            try {
                titleComponent.setTitleColor(Color.parseColor(color));
            } catch (Throwable e) {
                UniApi.getLogger().w("NavBarViewImpl", e);
            }
        }
        setMiddleComponent(titleComponent);
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        ZenvelixTitleComponent component;
        if (middleComponent != null && middleComponent instanceof ZenvelixTitleComponent) {
            component = (ZenvelixTitleComponent) middleComponent;
        } else {
            component = ComponentFactory.createTitleComponent(getContext());
        }
        setMiddleComponent(component);
        return component;
    }

    @Override
    public void setTitleFontColor(int color) {
        ZenvelixTitleComponent component = setTitleComponent();
        component.setTitleColor(color);
        setMiddleComponent(component);
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }

    @Override
    public void showMenu() {
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).showPopup();
    }

    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        ZenvelixMsgBoxComponent msgBoxComponent;
        if (rightComponent instanceof ZenvelixMsgBoxComponent) {
            msgBoxComponent = (ZenvelixMsgBoxComponent) rightComponent;
        } else {
            msgBoxComponent = ComponentFactory.createMsgBoxComponent(getContext());
            setRightComponent(msgBoxComponent);
        }
        return msgBoxComponent;
    }


    @Override
    public boolean switchMiddleComponent(final BaseCenterComponent component, final boolean useWide, final boolean upAnim) {
        if (component == null) {
            return false;
        }
        INavBarComponent lastComponent = middleComponent;
        if (lastComponent == null) {
            lastComponent = middleWrapperComponent;
        }
        // With no middle component in either slot, the new one is installed at once without
        // animation.
        if (lastComponent == null) {
            if (useWide) {
                setMiddleWrapperComponent(component);
            } else {
                setMiddleComponent(component);
            }
            return true;
        }
        // A view that already has a parent is refused because addView would throw
        // IllegalStateException for it.
        if (component == lastComponent || component.getView().getParent() != null) {
            return false;
        }
        if (useWide) {
            middleWideContainer.setVisibility(View.VISIBLE);
            middleWideContainer.addView(component.getView());
        } else {
            middleContainer.setVisibility(View.VISIBLE);
            middleContainer.addView(component.getView());
        }
        // The incoming component gets the shared state during the animation but joins the list
        // only when finishSwitch installs it.
        setupComponent(component);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final INavBarComponent finalLastComponent = lastComponent;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                int barHeight = getNavationBarHeight();
                // Example with upAnim and a 200 px bar at value 0.25: the old view sits at +50
                // (moving down) and the new one at -150, reaching 0 at the end; without upAnim the
                // signs are reversed.
                float cy = upAnim ? value * barHeight : -barHeight * value;
                float ny = upAnim ? (1 - value) * -barHeight : (1 - value) * barHeight;
                finalLastComponent.getView().setTranslationY(cy);
                component.getView().setTranslationY(ny);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            // The setter clears both middle slots, destroying the old component, and installs the
            // new one; the old view's translation is reset so it is not left offset if it is shown
            // again.
            void finishSwitch() {
                if (useWide) {
                    setMiddleWrapperComponent(component);
                } else {
                    setMiddleComponent(component);
                }
                finalLastComponent.getView().setTranslationY(0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishSwitch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishSwitch();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(300);
        animator.start();
        return true;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
    }

    /**
     * Static, so it holds no implicit reference to the bar; the SoftReference keeps the
     * ThemeManager registration from holding the bar strongly, and updates after the reference is
     * cleared are ignored.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {

        private SoftReference<NavBarViewImpl> navBarRef;

        InnerThemeUpdateCallback(NavBarViewImpl navBar) {
            navBarRef = new SoftReference<NavBarViewImpl>(navBar);
        }

        @Override
        public void onThemeUpdate() {
            NavBarViewImpl navBar = navBarRef.get();
            if (navBar != null) {
                navBar.applyTheme();
            }
        }
    }
}
