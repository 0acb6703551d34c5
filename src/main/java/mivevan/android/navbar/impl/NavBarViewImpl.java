/*
 * Implements a navigation bar whose five slots (left, middle, middle-wide, right, third) each show
 * one component view in their own container. Setters fill a slot with a given component, or create
 * or reuse one through reflection or a GetIt builder, then register it in a shared list that
 * carries transparency flags, scroll offset, theme and key events to components. Attaching
 * re-lists the slot components, styles the status bar, applies the theme and registers for theme
 * updates. Detaching unregisters, destroys the listed components and empties the list. The
 * background shows the theme's https image scaled to screen width, or a solid color.
 */
package mivevan.android.navbar.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.impl.components.button.ZenvelixIconFontComponent;
import mivevan.android.navbar.impl.components.button.ZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.uikit.OnSingleClickListener;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import app.bridge.ScaleMatrixFactory;

/**
 * <p>
 * this class is internal used by framework, you can find interfaces
 * at {@link mivevan.android.navbar.base.INavBar}
 */

public class NavBarViewImpl extends RelativeLayout implements INavBar {

    /**
     * Root of the content row. Its visibility decides whether the content height is counted in
     * getNavationBarHeight, and in immersive mode setNavContentVisibility toggles it.
     */
    private ViewGroup navContentLayout;
    /**
     * Holds the bar background. setBackgroundType puts either the theme image or a solid color
     * drawable into it, and setBackgroundAlpha fades it in transparent mode.
     */
    private ImageView backgroundImage;
    /**
     * Clickable wrapper of the left slot. The left click listener and the clickable flag are set
     * on this view, not on leftContainer.
     */
    private RelativeLayout leftClickLayout;
    private RelativeLayout leftContainer;
    /**
     * Middle slots. Only middleContainer gets side padding from updateContainerPadding, and the
     * middle setters clear both slots before showing one.
     */
    private FrameLayout middleContainer;
    private FrameLayout middleWideContainer;
    private RelativeLayout rightContainer;
    private View dividerView;
    private RelativeLayout thirdContainer;

    /**
     * True means the bar sits under a translucent status bar and its height includes the status
     * bar. False means the window keeps theme status bar colors and the bar reports the content
     * height only.
     */
    private boolean statusBarEnable = true;

    /**
     * Components that receive flags, theme and key events. The setters and removal paths keep this
     * list in step with the slot fields, but a detach empties the list while the fields keep their
     * values.
     */
    private List<INavBarComponent> components = new ArrayList<>();

    /**
     * One field per slot, and each slot's container shows the view of the component held here.
     * getComponent returns these fields directly, so they can be non-null while the list is empty
     * after a detach.
     */
    private INavBarComponent leftComponent;
    private INavBarComponent thirdComponent;
    private INavBarComponent rightComponent;
    private INavBarComponent middleComponent;
    private INavBarComponent middleWideComponent;

    /**
     * Kept so a right component set later is tinted the same way. TextUtils.equals comparison lets
     * setRightTextColor skip repeated calls.
     */
    private String rightTextColor;

    /**
     * Stored by setBackgroundType and returned by getBackgroundType. The loading path below
     * chooses between image and color from the theme URL, not from this value.
     */
    private NavgationbarView.BackgroundType backgroundType = NavgationbarView.BackgroundType.ZENVELIX;

    /**
     * These four flags are copied into each component by initComponent and updateComponentsState,
     * so a newly added component starts in the bar's current mode.
     */
    private boolean enableForceWhiteText = false;
    private boolean titleBarBgTransparent = false;
    private boolean enableButtonBackground = false;
    private boolean disableThemeWhenOffsetStart = false;

    /**
     * Scroll-driven value from 0 to 1. In transparent mode it also becomes the background alpha,
     * so 0 hides the background and 1 shows it fully.
     */
    @FloatRange(from = 0f, to = 1f)
    private float titleBarRangeOffset = 0;
    /**
     * Requested theme state. applyTheme sets it to true whenever the fetched theme reports
     * isEnabled, regardless of earlier disableTheme calls.
     */
    private boolean themeEnabled;
    /**
     * Last theme fetched by applyTheme. While it is null, setBackgroundType uses the solid color,
     * initComponent skips updateTheme and updateStatusBar skips the icon style.
     */
    private IZenvelixTheme theme;
    /**
     * Non-null exactly while registered with ThemeManager. onAttachedToWindow creates it once and
     * onDetachedFromWindow unregisters it and sets it back to null.
     */
    private InnerThemeUpdateCallback themeUpdateCallback;

    /**
     * Theme callback that reaches the bar through a SoftReference, so the manager's registration
     * does not hold the view strongly. If the reference has been cleared, an update does nothing.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {

        private SoftReference<NavBarViewImpl> implRef;

        InnerThemeUpdateCallback(NavBarViewImpl impl) {
            implRef = new SoftReference<>(impl);
        }

        @Override
        public void onThemeUpdate() {
            NavBarViewImpl impl = implRef.get();
            if (impl != null) {
                impl.applyTheme();
            }
        }
    }

    /**
     * @param alpha 透明度
     */
    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
        // Only the background image fades, and component views keep their own alpha.
        // updateComponentsState calls this with the range offset in transparent mode and with 1
        // otherwise.
        this.backgroundImage.setAlpha(alpha);
    }

    public NavBarViewImpl(Context context) {
        this(context, null);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int shadowColor = StatusBarUtils.defaultShadowColor;
        // Inflates the merge layout into this view itself, so the containers looked up below are
        // children of the bar.
        View.inflate(getContext(), R.layout.merge_title_bar_layout, this);
        navContentLayout = findViewById(R.id.nav_content_layout);
        backgroundImage = findViewById(R.id.title_bar_background_image);
        leftClickLayout = findViewById(R.id.left_click_layout);
        leftContainer = findViewById(R.id.left_container);
        middleContainer = findViewById(R.id.middle_container);
        middleWideContainer = findViewById(R.id.middle_wide_container);
        rightContainer = findViewById(R.id.right_container);
        dividerView = findViewById(R.id.divider_view);
        thirdContainer = findViewById(R.id.third_layout);

        // The divider starts with a fixed color. setDividerColor replaces that color and also
        // makes the divider visible.
        dividerView.setBackgroundColor(Color.parseColor("#cccccc"));

        // theme is still null here, so this call puts the solid color drawable into the background
        // image.
        setBackgroundType(backgroundType);
        setClickable(true);
        // At construction the layout params and parent are still null, so updateNavHeight writes
        // no height yet. Status bar styling happens only when the context is an Activity.
        setStatusBarEnable(true);
    }


    /**
     * Sets themeEnabled before any attach, so the first applyTheme in onAttachedToWindow starts
     * from this choice.
     */
    public static NavBarViewImpl create(Context context, boolean enableTheme) {
        NavBarViewImpl impl = new NavBarViewImpl(context);
        impl.themeEnabled = enableTheme;
        return impl;
    }

    /**
     * 添加一个{@link INavBarComponent}到组件列表
     *
     * @param component 待添加的组件
     */
    private void addComponent(INavBarComponent component) {
        // Null and already listed components are ignored. This lets onAttachedToWindow re-add the
        // slot fields without duplicating key dispatch or reinitializing.
        if (component != null && !components.contains(component)) {
            // Initialized before it is listed, so it has the bar, theme and flags before any later
            // broadcast reaches it.
            initComponent(component);
            components.add(component);
        }
    }

    /**
     * 按需更新组件的属性
     */
    private void updateComponentsState() {
        // Pushes all flags and the offset to every listed component. Slot components that are not
        // in the list miss these updates until addComponent runs initComponent on them again.
        for (INavBarComponent item : components) {
            item.setEnableForceWhiteText(enableForceWhiteText);
            item.setEnableButtonBackground(enableButtonBackground);
            item.setTitleBarBgTransparent(titleBarBgTransparent);
            item.onRangeChange(titleBarRangeOffset);
            item.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }
        // Transparent mode ties the background alpha to the offset and makes the bar itself stop
        // consuming clicks. Otherwise the background is opaque and the bar is clickable.
        if (titleBarBgTransparent) {
            setBackgroundAlpha(titleBarRangeOffset);
            setClickable(false);
        } else {
            setBackgroundAlpha(1f);
            setClickable(true);
        }
    }

    /**
     * Gives the middle container equal side padding, sized by the side with more components.
     * Example: with left, right and third set, max(1, 2) = 2 gives 80dp on each side; a left
     * component alone gives 48dp, and no side components give 0.
     */
    private void updateContainerPadding() {
        // 中间区域两侧留出相同的边距，取左右两侧中组件较多的一侧
        int leftCompCount = leftComponent != null ? 1 : 0;
        int rightCompCount = 0;
        if (rightComponent != null) {
            rightCompCount++;
        }
        if (thirdComponent != null) {
            rightCompCount++;
        }
        int sidesCompCount = Math.max(leftCompCount, rightCompCount);
        int padding = 0;
        if (sidesCompCount == 1) {
            padding = UiUtils.dip2px(getContext(), 48);
        } else if (sidesCompCount == 2) {
            padding = UiUtils.dip2px(getContext(), 80);
        }
        middleContainer.setPadding(padding, middleContainer.getPaddingTop(), padding, middleContainer.getPaddingBottom());
    }

    /**
     * Empties both middle slots, hides their containers and destroys their components, so only one
     * of MIDDLE and MIDDLE_WIDE stays filled.
     */
    private void clearMiddleComponents() {
        if (middleComponent != null) {
            middleContainer.removeAllViews();
            components.remove(middleComponent);
            middleComponent.onDestroy();
            middleComponent = null;
            middleContainer.setVisibility(View.GONE);
        }
        if (middleWideComponent != null) {
            middleWideContainer.removeAllViews();
            components.remove(middleWideComponent);
            middleWideComponent.onDestroy();
            middleWideComponent = null;
            middleWideContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces what the container shows. The previous slot component is found by matching the
     * first child's view, then dropped from the list and destroyed, because the setters only
     * overwrite the field. The loop breaks right after the removal, so the list is not iterated
     * further once it has been changed.
     */
    private void setContainerView(ViewGroup container, View componentView) {
        if (container.getChildCount() > 0) {
            View itemView = container.getChildAt(0);
            container.removeAllViews();
            for (INavBarComponent component : components) {
                if (itemView == component.getView()) {
                    components.remove(component);
                    component.onDestroy();
                    break;
                }
            }
        }
        // Set to visible because removeComponent and clearMiddleComponents leave containers GONE.
        container.setVisibility(View.VISIBLE);
        container.addView(componentView);
    }

    /**
     * Shared setup for a component joining the bar. It receives this bar, the current theme if one
     * was fetched, and every mode flag, in the same order that updateComponentsState uses.
     */
    private void initComponent(INavBarComponent component) {
        if (component != null) {
            component.setNavBar(this);
            if (theme != null) {
                component.updateTheme(theme);
            }
            component.setEnableForceWhiteText(enableForceWhiteText);
            component.setEnableButtonBackground(enableButtonBackground);
            component.setTitleBarBgTransparent(titleBarBgTransparent);
            component.onRangeChange(titleBarRangeOffset);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }
    }

    /**
     * 关闭主题
     */
    @Override
    public void disableTheme() {
        // Turns the flag off and reapplies the theme at once. applyTheme turns it back on if the
        // manager's theme reports itself enabled.
        themeEnabled = false;
        Log.v("NavigationBarTheme", "commonui navigationBar theme disable");
        applyTheme();
    }

    /**
     * 开启主题
     */
    @Override
    public void enableTheme() {
        themeEnabled = true;
        Log.v("NavigationBarTheme", "commonui navigationBar theme enable");
        applyTheme();
    }

    /**
     * 开启透明的NavigationBar
     *
     * @param enableTransparent true：透明去白字。false：不透明恢复为当前color黑字
     */
    @Override
    public void enableTransparent(boolean enableTransparent) {
        // All three flags follow the argument. True gives a transparent background, white text and
        // button backgrounds; false restores the opaque default.
        enableForceWhiteText = enableTransparent;
        enableButtonBackground = enableTransparent;
        titleBarBgTransparent = enableTransparent;
        updateComponentsState();
    }

    /**
     * 使NavigationBar透明黑字
     *
     * @param enableTransparentBlack true：透明黑字。false：不透明恢复黑字
     */
    @Override
    public void enableTransparentBlack(boolean enableTransparentBlack) {
        // Forced white text and button backgrounds are cleared in both cases, and only background
        // transparency follows the flag.
        enableForceWhiteText = false;
        enableButtonBackground = false;
        titleBarBgTransparent = enableTransparentBlack;
        updateComponentsState();
    }

    /**
     * 使NavigationBar透明白字
     *
     * @param enableTransparentWhite true：透明白字。false：不透明恢复黑字
     */
    @Override
    public void enableTransparentWhite(boolean enableTransparentWhite) {
        // Both the background transparency and the white text follow the flag.
        enableForceWhiteText = enableTransparentWhite;
        // Button backgrounds are switched off either way.
        enableButtonBackground = false;
        titleBarBgTransparent = enableTransparentWhite;
        updateComponentsState();
    }

    /**
     * Writes the computed height into this view's layout params and the parent's. No layout is
     * requested here, so the new value applies on the next layout pass.
     */
    private void updateNavHeight() {
        int navHeight = getNavationBarHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = navHeight;
        }
        // The parent's height is set to the same value, so a wrapping container follows the bar's
        // height.
        if (getParent() != null) {
            lp = ((View) getParent()).getLayoutParams();
            if (lp != null) {
                lp.height = navHeight;
            }
        }
    }

    /**
     * 根据statusBarEnable来更新statusBar是否沉浸
     */
    private void updateStatusBar() {
        // Status bar styling needs a Window, so with a non-Activity context only the height update
        // runs.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (statusBarEnable) {
                // Immersive mode: content goes under a translucent status bar, and
                // getNavationBarHeight adds the status bar height.
                StatusBarUtils.setTranslucentStatus(activity.getWindow());
            } else {
                // Non-immersive mode: the window takes the theme's status bar colors. If a theme
                // has been fetched, the icons are dark unless it asks for white ones.
                StatusBarUtils.applyThemeStatusBarColors(activity.getWindow(), getContext());
                if (theme != null) {
                    StatusBarUtils.setLightStatusBar(activity.getWindow(), !theme.useWhiteIcon());
                }
            }
        }
        // The height depends on statusBarEnable, so it is recomputed after every mode change.
        updateNavHeight();
    }

    /**
     * Fetches the current theme and matches its enabled state to themeEnabled. It then stores the
     * theme, sets the status bar icon style, pushes the theme to the listed components and reloads
     * the background, whose image URL comes from the theme. Any exception is logged and skips the
     * remaining steps.
     */
    private void applyTheme() {
        try {
            IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
            // A theme that reports itself enabled overrides a false flag; nothing here turns the
            // flag off.
            if (theme.isEnabled()) {
                themeEnabled = true;
            }
            Log.v("NavigationBarTheme", "commonui navigationBar EnableTheme : " + themeEnabled);
            if (themeEnabled) {
                theme.enable();
            } else {
                theme.disable();
            }
            this.theme = theme;
            // White icons map to darkMode false. setStatusBarDarkStyleMode acts only when
            // statusBarEnable is true.
            setStatusBarDarkStyleMode(!theme.useWhiteIcon());
            for (INavBarComponent component : components) {
                component.updateTheme(theme);
            }
            // Runs after this.theme is assigned, so the theme's background URL is used.
            setBackgroundType(backgroundType);
        } catch (Throwable ex) {
            Log.w("NavBarViewImpl", ex);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach emptied the list; the components still in their slots go back into it, so
        // they get the bar's state, theme and keys again.
        addComponent(leftComponent);
        addComponent(middleComponent);
        addComponent(middleWideComponent);
        addComponent(rightComponent);
        addComponent(thirdComponent);
        // The status bar is styled after the slots are listed. applyTheme then sets the icon style
        // again from the freshly fetched theme.
        updateStatusBar();
        try {
            // The null check stops a second attach without a detach from registering the callback
            // twice.
            if (themeUpdateCallback == null) {
                themeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().addUpdateCallback(themeUpdateCallback);
            }
            applyTheme();
        } catch (Throwable ex) {
            Log.w("NavBarViewImpl", ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistered before the components are destroyed, so theme updates stop reaching the
            // bar first.
            if (themeUpdateCallback != null) {
                ThemeManager.getInstance().removeUpdateCallback(themeUpdateCallback);
                themeUpdateCallback = null;
            }
        } catch (Throwable ex) {
            Log.w("NavBarViewImpl", ex);
        }
        try {
            // Every registered component is destroyed and the list is emptied. The slot fields
            // keep their references, which onAttachedToWindow adds back.
            for (INavBarComponent component : components) {
                component.onDestroy();
            }
            components.clear();
        } catch (Throwable ex) {
            Log.w("NavBarViewImpl", ex);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 获取导航条root布局的背景
     *
     * @return 导航条root布局的背景
     */
    @Override
    public Drawable getBackground() {
        // Returns the inner image view's background rather than this layout's own. It falls back
        // to super when backgroundImage is not assigned yet.
        Drawable drawable = (null != backgroundImage ? backgroundImage.getBackground() : super.getBackground());

        // mutate() lets callers change the drawable without affecting others that share its
        // constant state.
        return null != drawable ? drawable.mutate() : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 派发给下级组件处理
        for (INavBarComponent i : components) {
            // The first listed component that returns true consumes the event, so insertion order
            // decides priority.
            if (i.onKeyDown(keyCode, keyEvent)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        return backgroundType;
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType type) {
        // Returns the slot field as it is, which can be non-null even while the component list is
        // empty after a detach.
        switch (type) {
            case LEFT:
                return leftComponent;
            case MIDDLE:
                return middleComponent;
            case MIDDLE_WIDE:
                return middleWideComponent;
            case RIGHT:
                return rightComponent;
            case THIRD:
                return thirdComponent;
            default:
                break;
        }
        return null;
    }

    /**
     * 【注意】此方法返回值的含义会随着statusBarEnable的值改变而改变
     *
     * @return 当前View或容器View的Visibility
     */
    @Override
    public int getNavContentVisibility() {
        // Only navContentLayout is read. When statusBarEnable is false, setNavContentVisibility
        // hides the parent instead, so this can still report VISIBLE.
        return navContentLayout.getVisibility();
    }

    @Override
    public int getNavationBarHeight() {
        //内容高度，不包括状态栏
        int navHeight = 0;
        // Content height counts only when neither this view nor the content row is GONE; INVISIBLE
        // still takes space.
        if (getVisibility() == View.GONE
                || navContentLayout.getVisibility() == View.GONE) {
            navHeight = 0;
        } else {
            navHeight = NavgationbarView.getNavContentHeight();
        }

        // Example with content height 48 and status bar height 24: immersive gives 72 and
        // non-immersive gives 48. With the content GONE, immersive still gives 24.
        if (!statusBarEnable) {
            return navHeight;
        } else {
            return navHeight + NavgationbarView.getStatusBarHeight(getContext());
        }
    }

    @Override
    public boolean getStatusBarEnable() {
        return statusBarEnable;
    }

    @Override
    public void hideMenu() {
        // Only a more component in the right slot has a popup to dismiss.
        if (rightComponent instanceof IZenvelixMoreComponent) {
            ((IZenvelixMoreComponent) rightComponent).dismissPopup();
        }
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType type) {
        // A null type is ignored.
        if (type == null) {
            return;
        }
        switch (type) {
            // Each case empties and hides the container even when the field is already null. When
            // a component is present, it is removed from the list before onDestroy and the field
            // is cleared.
            case LEFT: {
                leftContainer.removeAllViews();
                leftContainer.setVisibility(View.GONE);
                if (leftComponent != null) {
                    components.remove(leftComponent);
                    leftComponent.onDestroy();
                    leftComponent = null;
                }
            }
            break;
            case MIDDLE: {
                middleContainer.removeAllViews();
                middleContainer.setVisibility(View.GONE);
                if (middleComponent != null) {
                    components.remove(middleComponent);
                    middleComponent.onDestroy();
                    middleComponent = null;
                }
            }
            break;
            case MIDDLE_WIDE: {
                middleWideContainer.removeAllViews();
                middleWideContainer.setVisibility(View.GONE);
                if (middleWideComponent != null) {
                    components.remove(middleWideComponent);
                    middleWideComponent.onDestroy();
                    middleWideComponent = null;
                }
            }
            break;
            case RIGHT: {
                rightContainer.removeAllViews();
                rightContainer.setVisibility(View.GONE);
                if (rightComponent != null) {
                    components.remove(rightComponent);
                    rightComponent.onDestroy();
                    rightComponent = null;
                }
            }
            break;
            case THIRD: {
                thirdContainer.removeAllViews();
                thirdContainer.setVisibility(View.GONE);
                if (thirdComponent != null) {
                    components.remove(thirdComponent);
                    thirdComponent.onDestroy();
                    thirdComponent = null;
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void resetLeftBackIcon() {
        // setComponent reuses a left icon-font component if one is there or creates one, and its
        // default icon is then shown.
        ZenvelixIconFontComponent iconFont = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT);
        iconFont.setDefaultIcon();
    }

    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType type) {
        // The type is only stored; the branch below depends on the theme's URL.
        this.backgroundType = type;
        String url = theme == null ? "" : theme.getBackgroundImageUrl();
        // Only URLs starting with https are loaded. An empty URL, another scheme or a missing
        // theme gives the solid color drawable.
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            PhenixCreator phenixCreator = Phenix.v().A(url);
            phenixCreator.H(new IPhenixListener() {
                @Override
                public boolean onHappen(PhenixEvent phenixEvent) {
                    // The event is cast to SuccPhenixEvent, and its drawable is used only when it
                    // is non-null and f() returns false.
                    SuccPhenixEvent succ = (SuccPhenixEvent) phenixEvent;
                    BitmapDrawable drawable = succ.d();
                    if (null != drawable && !succ.f()) {
                        if (drawable instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) drawable).j();
                        }
                        BitmapDrawable bitmapDrawable = drawable;

                        if (backgroundImage != null) {
                            // Scales the image to screen width and shifts it so its bottom meets
                            // the bar's bottom. Example: screen width 1080 and an image of 540x200
                            // give scale 2 and a scaled height of 400. With a bar height of 300
                            // the shift is 300 - 400 = -100, which crops the top.
                            float scale = UiUtils.getScreenWidth(backgroundImage.getContext()) * 1.0f / bitmapDrawable.getIntrinsicWidth();
                            Matrix matrix = ScaleMatrixFactory.scaleMatrix(scale, scale);
                            matrix.postTranslate(0, getNavationBarHeight() - bitmapDrawable.getIntrinsicHeight() * scale);
                            // The MATRIX scale type is needed for setImageMatrix to take effect.
                            backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                            backgroundImage.setImageMatrix(matrix);
                            backgroundImage.setImageDrawable(bitmapDrawable);
                        }
                    }
                    return true;
                }
            });
            phenixCreator.j(new IPhenixListener() {
                @Override
                public boolean onHappen(PhenixEvent phenixEvent) {
                    FailPhenixEvent failPhenixEvent = (FailPhenixEvent) phenixEvent;
                    // On failure, setBackgroundType runs again after 1500 ms with the same type,
                    // and it re-reads the theme's URL at that time.
                    backgroundImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundType(type);
                        }
                    }, 1500L);
                    return true;
                }
            });
            phenixCreator.k();
        } else {
            // A new ColorDrawable replaces any previously loaded image.
            ColorDrawable drawable = new ColorDrawable();
            drawable.setColor(Color.parseColor("#5050E6"));
            backgroundImage.setImageDrawable(drawable);
        }
    }


    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> clazz, NavgationbarView.ComponentType type) {
        // Stays null if reflection or a slot setter throws, so callers get null after a logged
        // failure.
        INavBarComponent component = null;
        try {
            //创建一个组件，可以是新的，也可以是已经存在的
            INavBarComponent oldComponent = null;
            switch (type) {
                case LEFT:
                    oldComponent = leftComponent;
                    break;
                case MIDDLE:
                    oldComponent = middleComponent;
                    break;
                case MIDDLE_WIDE:
                    oldComponent = middleWideComponent;
                    break;
                case RIGHT:
                    oldComponent = rightComponent;
                    break;
                case THIRD:
                    oldComponent = thirdComponent;
                    break;
                default:
                    break;
            }
            // A component is reused only on an exact class match; a subclass or superclass of
            // clazz gets a new instance. For a reused instance, the slot setter then returns
            // early.
            if (oldComponent != null && oldComponent.getClass().equals(clazz)) {
                // 复用原组件实例
                component = oldComponent;
            } else {
                // clazz needs a public constructor that takes a Context; otherwise the exception
                // is logged and null is returned.
                Constructor<T> constructor = clazz.getConstructor(Context.class);
                component = constructor.newInstance(getContext());
            }

            // Each slot accepts only its base type. A mismatched component is created but never
            // placed, yet it is still returned.
            switch (type) {
                case LEFT:
                    if (component instanceof AbstractLayoutComponent) {
                        AbstractLayoutComponent layoutComponent = (AbstractLayoutComponent) component;
                        setLeftComponent(layoutComponent);
                    }
                    break;
                case MIDDLE:
                    if (component instanceof BaseCenterComponent) {
                        BaseCenterComponent baseCenterComponent = (BaseCenterComponent) component;
                        setMiddleComponent(baseCenterComponent);
                    }
                    break;
                case MIDDLE_WIDE:
                    if (component instanceof BaseCenterComponent) {
                        BaseCenterComponent baseCenterComponent = (BaseCenterComponent) component;
                        setMiddleWrapperComponent(baseCenterComponent);
                    }
                    break;
                case RIGHT:
                    if (component instanceof AbstractLayoutComponent) {
                        AbstractLayoutComponent layoutComponent = (AbstractLayoutComponent) component;
                        setRightComponent(layoutComponent);
                    }
                    break;
                case THIRD:
                    if (component instanceof AbstractLayoutComponent) {
                        AbstractLayoutComponent layoutComponent = (AbstractLayoutComponent) component;
                        setThirdComponent(layoutComponent);
                    }
                    break;
                default: break;
            }
        } catch (Throwable ex) {
            Log.w("NavBarViewImpl", ex);
        }
        // Unchecked cast: the value is either an instance of clazz or null.
        return (T) component;
    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType type, int visibility) {
        // Only the container's visibility changes; the slot field and the list stay as they are,
        // unlike in removeComponent.
        if (type == null) {
            return;
        }
        switch (type) {
            case LEFT: {
                leftContainer.setVisibility(visibility);
            }
            break;
            case MIDDLE: {
                middleContainer.setVisibility(visibility);
            }
            break;
            case MIDDLE_WIDE: {
                middleWideContainer.setVisibility(visibility);
            }
            break;
            case RIGHT: {
                rightContainer.setVisibility(visibility);
            }
            break;
            case THIRD: {
                thirdContainer.setVisibility(visibility);
            }
            break;
            default:
                break;
        }
    }

    //--------左侧---------
    @Override
    public void setLeftClickEnable(boolean enable) {
        // Only clickability changes; the listener set through setLeftItemClickListener stays
        // attached.
        if (leftClickLayout != null) {
            leftClickLayout.setClickable(enable);
        }
    }

    @Override
    public void setLeftComponent(INavBarComponent component) {
        // Null and the current instance are ignored, so repeated calls do not rebuild the
        // container.
        if (component == null) {
            return;
        }
        if (leftComponent == component) {
            return;
        }
        // The field is set first, then the list, then the view. setContainerView finds the
        // previous left component through its view and destroys it.
        leftComponent = component;
        addComponent(component);
        setContainerView(leftContainer, component.getView());
        // The left count may have changed, so the middle padding is recomputed.
        updateContainerPadding();
    }

    @Override
    public void setLeftComponentWidth(int width) {
        // The new params carry no RelativeLayout rules; only the given width and the full height
        // are set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftContainer.setLayoutParams(params);
    }

    @Override
    public void setLeftIconFont(String iconFontText) {
        // Goes through setComponent, so an existing left icon-font component is reused and only
        // its text changes.
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setIconText(iconFontText);
    }

    @Override
    public void setLeftItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setTextWrapped(text);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        // The listener is set on the wrapper, so a tap anywhere in leftClickLayout triggers it.
        leftClickLayout.setOnClickListener(listener);
    }

    //--------中间---------
    @Override
    public void setMiddleComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (middleComponent == component) {
            return;
        }
        // Both middle slots are cleared before the field is assigned, so the new component is not
        // destroyed and only one middle component stays.
        clearMiddleComponents();
        middleComponent = component;
        addComponent(component);
        setContainerView(middleContainer, component.getView());
    }

    @Override
    public void setMiddleImageTitle(int imageResId, int subImageResId) {
        // setTitleComponent has already placed the title component, so only its images are set
        // here.
        IZenvelixTitleComponent component = setTitleComponent();
        component.setImageTitleRes(imageResId, subImageResId);
    }

    @Override
    public void setMiddleItem(String title) {
        // Delegates with null colors and a null subtitle, so the subtitle text is set to null as
        // well.
        setMiddleItem(title, null, null, null);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        // The listener is set on middleContainer; the wide container has its own listener.
        middleContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        middleWideContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (middleWideComponent == component) {
            return;
        }
        // Same order as setMiddleComponent: clear both slots, then assign, list and place the wide
        // component.
        clearMiddleComponents();
        middleWideComponent = component;
        addComponent(component);
        setContainerView(middleWideContainer, component.getView());
    }

    @Override
    public void setNavContentAlpha(float alpha) {
        // Fades only the content row; the background image alpha is separate.
        navContentLayout.setAlpha(alpha);
    }

    /**
     * 设置导航条是否可见
     *
     * @param visibility View.GONE：不可见，不占位
     *                   View.INVISIBLE：不可见，占位
     *                   View.VISIBLE：可见
     */
    @Override
    public void setNavContentVisibility(int visibility) {

        // In immersive mode only the content row toggles and the status bar area stays. Otherwise
        // the parent view toggles.
        if (visibility == View.VISIBLE) {
            if (statusBarEnable) {
                navContentLayout.setVisibility(VISIBLE);
            } else {
                ((View) getParent()).setVisibility(VISIBLE);
            }
            // Recomputes the height. In immersive mode with the content visible, that is the
            // content height plus the status bar height.
            updateNavHeight();
        } else if (visibility == View.GONE) {
            if (statusBarEnable) {
                navContentLayout.setVisibility(GONE);
            } else {
                ((View) getParent()).setVisibility(GONE);
            }
            // GONE leaves the parent as tall as the status bar. getParent is read without a check
            // here, so the bar must already have a parent.
            ViewGroup.LayoutParams lp = ((View) getParent()).getLayoutParams();
            if (lp != null) {
                lp.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (visibility == View.INVISIBLE) {
            // INVISIBLE keeps the content's space, and getNavationBarHeight still counts it.
            navContentLayout.setVisibility(INVISIBLE);
            updateNavHeight();
        }
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener onItemClickListener) {
        // Puts a more component into the right slot when one is missing, before the cast below.
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).setOnItemClickListener(onItemClickListener);
    }

    //--------右侧---------
    @Override
    public void setRightClickEnable(boolean enable) {
        // Clickability is set on the container and, for layout components, on the component
        // itself.
        if (rightContainer != null) {
            rightContainer.setClickable(enable);
        }
        if (rightComponent != null && rightComponent instanceof AbstractLayoutComponent) {
            AbstractLayoutComponent layoutComponent = (AbstractLayoutComponent) rightComponent;
            layoutComponent.setClickEnable(enable);
        }
    }

    @Override
    public void setRightComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (rightComponent == component) {
            return;
        }
        // Once the right slot holds a more component it stays there, and later right components go
        // to the third slot.
        if (rightComponent instanceof IZenvelixMoreComponent) {
            // 右侧组件已经是moreComponent时，不往右侧添加组件
            setThirdComponent(component);
            return;
        }
        rightComponent = component;
        // Tints the new component with the stored color: icon-font components get an icon color,
        // text components a custom color, and other types are left alone. A bad color string is
        // logged.
        if (!TextUtils.isEmpty(rightTextColor)) {
            try {
                if (rightComponent instanceof ZenvelixIconFontComponent) {
                    ((ZenvelixIconFontComponent)rightComponent).setIconColor(Color.parseColor(rightTextColor));
                } else if (rightComponent instanceof ZenvelixTextComponent) {
                    ((ZenvelixTextComponent)rightComponent).setCustomColor(Color.parseColor(rightTextColor));
                }
            } catch (Throwable t) {
                Log.w("NavBarViewImpl", t);
            }
        }
        // Listed, placed and padded in the same order as the left slot.
        addComponent(component);
        setContainerView(rightContainer, component.getView());
        updateContainerPadding();
    }

    @Override
    public void setRightIconFont(String text) {
        // If the right slot holds a more component, setRightComponent forwards the new icon-font
        // component to the third slot, and setComponent still returns it.
        ZenvelixIconFontComponent iconFont = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.RIGHT);
        iconFont.setIconText(text);
    }

    @Override
    public void setRightItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.RIGHT);
        component.setTextWrapped(text);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener rightItemClickListener) {
        // While a more component fills the right slot, the click listener goes to the third
        // container, which is where setRightComponent puts other right components.
        if (rightComponent != null && rightComponent instanceof IZenvelixMoreComponent) {
            // 右侧组件是moreComponent时，往第三组件设置点击事件
            setThirdItemClickListener(rightItemClickListener);
            return;
        }
        rightContainer.setOnClickListener(rightItemClickListener);
    }

    @Override
    public void setRightTextColor(String textColor) {
        // An unchanged string, including two nulls, does nothing.
        if (TextUtils.equals(rightTextColor, textColor)) {
            return;
        }
        rightTextColor = textColor;
        // A bad color string is logged and the component is left unchanged. The string stays
        // stored, so later right components fail to parse it the same way.
        if (rightComponent != null) {
            try {
                int color = Color.parseColor(textColor);
            if (rightComponent instanceof ZenvelixTextComponent) {
                ((ZenvelixTextComponent) rightComponent).setCustomColor(color);
            } else if (rightComponent instanceof ZenvelixIconFontComponent) {
                ((ZenvelixIconFontComponent) rightComponent).setIconColor(color);
            }
            } catch (Throwable t) {
                Log.w("NavBarViewImpl", t);
            }
        }
    }

    @Override
    public IZenvelixSearchComponent setSearchComponent() {

        IZenvelixSearchComponent searchComponent;
        // Reuses a search component already in the wide slot; otherwise a GetIt builder creates
        // one. setMiddleWrapperComponent ignores the call when it is the same instance.
        INavBarComponent component = middleWideComponent;
        if (component != null && component instanceof IZenvelixSearchComponent) {
            searchComponent = (IZenvelixSearchComponent) component;
        } else {
            Context context = getContext();
            IZenvelixSearchComponent.Builder searchBuilder = GetIt.getService(IZenvelixSearchComponent.Builder.class);
            searchComponent = searchBuilder.create(context);
        }
        setMiddleWrapperComponent(searchComponent);
        return searchComponent;
    }

    @Override
    public void setShowNavigationView() {
        // Creates a more component only when the right slot holds none; setRightComponent then
        // replaces any other right component.
        if (rightComponent == null || !(rightComponent instanceof IZenvelixMoreComponent)) {
            Context context = getContext();
            IZenvelixMoreComponent.Builder moreBuilder = GetIt.getService(IZenvelixMoreComponent.Builder.class);
            setRightComponent(moreBuilder.create(context));
        }
    }

    /**
     * 设置statusBar颜色。注意：只会在statusBarEnable为true时生效
     *
     * @param color 待设置颜色值
     */
    @Override
    public void setStatusBarColor(@ColorInt int color) {
        // Has no effect unless statusBarEnable is true and the context is an Activity.
        if (statusBarEnable) {
            int shadowColor = StatusBarUtils.defaultShadowColor;
            Context context = getContext();
            if (context instanceof Activity) {
                StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), color);
            }
        }
    }

    /**
     * 设置状态栏颜色风格
     * @param darkMode true：黑色，false：白色
     */
    @Override
    public void setStatusBarDarkStyleMode(boolean darkMode) {
        // darkMode true is passed to setLightStatusBar as the request for dark icons.
        if (statusBarEnable) {
            Context context = getContext();
            if (context instanceof Activity) {
                StatusBarUtils.setLightStatusBar(((Activity) context).getWindow(), darkMode);
            }
        }
    }

    /**
     * 是否将statusBar背景色沉浸。
     * 注意：显式调用此接口传false或不调用此接口，statusBar背景色将跟随theme主题色；
     * 显式调用此接口传true，{@link #setStatusBarColor(int)}设置的颜色才会生效
     *
     * @param enable 待设置状态值
     */
    @Override
    public void setStatusBarEnable(boolean enable) {
        if (enable) {
            int shadowColor = StatusBarUtils.defaultShadowColor;
        }
        // Stored before updateStatusBar, so the styling and the height use the new mode.
        statusBarEnable = enable;
        updateStatusBar();
    }

    @Override
    public void setSubTitle(String subTitleText) {
        // setTitleComponent has already placed the component, so the setMiddleComponent call below
        // hits the same-instance check and returns.
        IZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setSubTitleText(subTitleText);
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setSubTitleColor(String titleColor) {
        IZenvelixTitleComponent titleComponent = setTitleComponent();
        // An empty color is skipped and an unparsable one is logged.
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                int color = Color.parseColor(titleColor);
                titleComponent.setSubTitleTextColor(color);
            } catch (Throwable t) {
                Log.w("NavBarViewImpl", t);
            }
        }
        setMiddleComponent(titleComponent);
    }

    @Override
    public IZenvelixTabComponent setTabComponent(boolean b, ViewPager pager) {
        Context context = getContext();
        // A new tab component is built on each call, so setMiddleComponent clears and destroys the
        // previous middle component.
        IZenvelixTabComponent.Builder builder = GetIt.getService(IZenvelixTabComponent.Builder.class);
        IZenvelixTabComponent tabComponent = builder.create(context);
        // Links the pager and sets the indicator color and a 3dp indicator height before the
        // component is placed.
        tabComponent.setViewPager(pager).setIndicatorColor(Color.parseColor("#EE9900")).setIndicatorHeight(UiUtils.dip2px(getContext(), 3));
        setMiddleComponent(tabComponent);
        return tabComponent;
    }

    @Override
    public void setThirdComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (thirdComponent == component) {
            return;
        }
        // The third slot counts toward the right side in updateContainerPadding.
        thirdComponent = component;
        addComponent(component);
        setContainerView(thirdContainer, component.getView());
        updateContainerPadding();
    }

    @Override
    public void setThirdIconFont(String text) {
        ZenvelixIconFontComponent iconFont = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.THIRD);
        iconFont.setIconText(text);
    }

    @Override
    public void setThirdItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.THIRD);
        component.setTextWrapped(text);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener thirdItemClickListener) {
        // setRightItemClickListener also lands here while the right slot holds a more component.
        thirdContainer.setOnClickListener(thirdItemClickListener);
    }

    @Override
    public void setTitle(String title) {
        IZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setTitleText(title);
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        // Sets the title and subtitle with no colors through the four-argument setMiddleItem.
        setMiddleItem(title, null, subTitle, null);
    }

    /**
     * 右侧组件是moreComponent时将其移除
     */
    @Override
    public void setHideNavigationView() {
        // Removes the right component only if it is a more component; any other right component
        // stays.
        if (rightComponent != null && rightComponent instanceof IZenvelixMoreComponent) {
            removeComponent(NavgationbarView.ComponentType.RIGHT);
        }
    }

    @Override
    public void setDividerColor(String color) {
        // No catch wraps the parse, so an invalid string throws IllegalArgumentException to the
        // caller before the divider is shown.
        dividerView.setBackgroundColor(Color.parseColor(color));
        setDividerVisibility(View.VISIBLE);
    }

    /**
     * 设置分隔线的显示和隐藏
     * @param visibility View.VISIBLE:显示、View.GONE：隐藏
     */
    @Override
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        // Stored and pushed to every listed component at once.
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;
        updateComponentsState();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {

    }

    public void setBackgroundByUrl(String backgroundByUrl) {
    }

    /**
     * 设置标题组件文字颜色
     * @param titleColor 文字颜色
     */
    @Override
    public void setTitleColor(String titleColor) {
        IZenvelixTitleComponent titleComponent = setTitleComponent();
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                int color = Color.parseColor(titleColor);
                titleComponent.setTitleTextColor(color);
            } catch (Throwable t) {
                Log.w("NavBarViewImpl", t);
            }
        }
        setMiddleComponent(titleComponent);
    }

    @Override
    public IZenvelixTitleComponent setTitleComponent() {
        IZenvelixTitleComponent titleComponent;
        INavBarComponent component = middleComponent;
        // Reuses a title component from the middle slot; anything else there is replaced by a new
        // one built through GetIt.
        if (component != null && component instanceof IZenvelixTitleComponent) {
            titleComponent = (IZenvelixTitleComponent) component;
        } else {
            Context context = getContext();
            IZenvelixTitleComponent.Builder builder = GetIt.getService(IZenvelixTitleComponent.Builder.class);
            titleComponent = builder.create(context);
        }

        // Placed before it is returned, so callers set text on a component that is already on
        // screen.
        setMiddleComponent(titleComponent);
        return titleComponent;
    }

    @Override
    public void setTitleFontColor(int titlefontcolor) {
        setMiddleComponent(setTitleComponent());
    }

    @Override
    public void setTitleFontSize(float textSize) {
        IZenvelixTitleComponent zenvelixTitleComponent = setTitleComponent();
        // The size is interpreted in pixels, not sp.
        zenvelixTitleComponent.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setMiddleComponent(zenvelixTitleComponent);
    }

    @Override
    public void setTitleBarRangeOffset(float rangeOffset) {
        // Stored as given and pushed to the components and, in transparent mode, to the background
        // alpha.
        titleBarRangeOffset = rangeOffset;
        updateComponentsState();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLeftBack(OnSingleClickListener leftItemClickListener) {
        // Sets the icon first, then attaches the listener to the left click wrapper.
        resetLeftBackIcon();
        setLeftItemClickListener(leftItemClickListener);
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        // setShowNavigationView puts a more component into the right slot when one is missing,
        // before the cast.
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).addItem(item);
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> itemList) {
        // Hands the whole list to setItems, whereas addNavigationItem passes a single item to
        // addItem.
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).setItems(itemList);
    }

    @Override
    public void setMiddleImageTitle(Drawable imageDrawable, Drawable subImageDrawable) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setImageTitleDrawable(imageDrawable, subImageDrawable);
    }

    /**
     * 让titlebar显示 title，并设置标题颜色
     *
     * @param title      标题
     * @param titleColor 标题颜色
     */
    @Override
    public void setMiddleItem(String title, String titleColor) {
        setMiddleItem(title, titleColor, null, null);
    }

    @Override
    public void setMiddleImageTitle(String imageTitleUrl, String subTitleUrl) {
        IZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setImageTitleUrl(imageTitleUrl, subTitleUrl);
    }

    /**
     * 让titlebar显示 title，subtitle 及其颜色
     *
     * @param title         标题
     * @param titleColor    标题颜色，为空时不设置
     * @param subTitle      副标题
     * @param subTitleColor 副标题颜色，为空时不设置
     */
    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        // Colors are applied before texts. An empty color keeps the current one, but a null title
        // or subtitle text is still passed on.
        IZenvelixTitleComponent titleComponent = setTitleComponent();
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                titleComponent.setTitleTextColor(Color.parseColor(titleColor));
            } catch (Throwable t) {
                Log.w("NavBarViewImpl", t);
            }
        }
        titleComponent.setTitleText(title);
        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                titleComponent.setSubTitleTextColor(Color.parseColor(subTitleColor));
            } catch (Throwable t) {
                Log.w("NavBarViewImpl", t);
            }
        }
        titleComponent.setSubTitleText(subTitle);
        setMiddleComponent(titleComponent);
    }

    /**
     * 显示右侧所有导航项
     */
    @Override
    public void showMenu() {
        // Makes sure a more component is in the right slot before its popup is shown.
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).showPopup();
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        Context context = getContext();
        IZenvelixMsgBoxComponent.Builder builder = GetIt.getService(IZenvelixMsgBoxComponent.Builder.class);
        // An existing message box in the right slot is returned as it is. Otherwise a new one goes
        // through setRightComponent, which sends it to the third slot when a more component holds
        // the right one.
        if (rightComponent instanceof IZenvelixMsgBoxComponent) {
            return (IZenvelixMsgBoxComponent) rightComponent;
        }
        IZenvelixMsgBoxComponent ret = builder.create(context);
        setRightComponent(ret);
        return ret;
    }

    @Override
    public boolean switchMiddleComponent(final INavBarComponent toSwitch, final boolean needWrapped, final boolean reverse) {
        // Returns true when the component is placed directly or the slide starts. Returns false
        // for null, for the current component, or for a view that already has a parent.
        if (toSwitch == null) {
            return false;
        }
        // The plain middle slot takes precedence when choosing the view to slide out.
        INavBarComponent curComp = middleComponent;
        if (curComp == null) {
            curComp = middleWideComponent;
        }
        // With nothing to slide out, the component is placed directly without animation.
        if (curComp == null) {
            if (needWrapped) {
                setMiddleWrapperComponent(toSwitch);
            } else {
                setMiddleComponent(toSwitch);
            }
            return true;
        }
        if (toSwitch == curComp) {
            return false;
        }
        View toSwitchView = toSwitch.getView();
        // A view that already has a parent cannot be added to another container, so such a
        // component is refused.
        if (toSwitchView.getParent() != null) {
            return false;
        }

        // The new view is added beside the current one, so both are visible while they slide.
        if (needWrapped) {
            middleWideContainer.setVisibility(VISIBLE);
            middleWideContainer.addView(toSwitchView);
        } else {
            middleContainer.setVisibility(VISIBLE);
            middleContainer.addView(toSwitchView);
        }

        // Receives the theme and flags now, but joins the list only through the setter when the
        // animation ends.
        initComponent(toSwitch);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final INavBarComponent current = curComp;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                int height = getNavationBarHeight();
                // Example, forward with a height of 120: at value 0.25 the current view sits at
                // -30 and the new one at 90, so the old one slides up while the new one rises from
                // below. Reverse mirrors both directions.
                float offset1 = reverse ? value * height : value * (-height);
                float offset2 = reverse ? (1 - value) * (-height) : (1 - value) * height;
                current.getView().setTranslationY(offset1);
                toSwitch.getView().setTranslationY(offset2);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            // Places the new component through the normal setter, which clears both middle slots
            // and destroys the old component. It then resets the old view's translation.
            private void restoreComponent() {
                if (needWrapped) {
                    setMiddleWrapperComponent(toSwitch);
                } else {
                    setMiddleComponent(toSwitch);
                }
                current.getView().setTranslationY(0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                restoreComponent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel ends the same way, so the switch still completes.
                restoreComponent();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The slide lasts 300 ms.
        animator.setDuration(300);
        animator.start();
        return true;
    }
}
