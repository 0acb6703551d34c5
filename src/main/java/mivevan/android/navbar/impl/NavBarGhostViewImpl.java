/*
 * Implements the INavBar navigation bar as a RelativeLayout that inflates a layout resource
 * holding left, middle, wide-middle, right and third containers, a title, a subtitle, a divider
 * and a background view. initViews finds those children lazily, the first time a setter or query
 * needs them. Setters fill the containers with TextViews or IconFontTextViews colored from the
 * ThemeManager theme. Status-bar methods change the hosting Activity's window and resize the bar
 * to content height plus an optional status-bar height. An InnerThemeUpdateCallback is registered
 * at init or attach and removed on detach, and it recolors the bar through applyTheme. Every
 * method first checks the static $ipChange field and, when it holds an IpChange, forwards the call
 * and returns the dispatched result instead of running its own body.
 */
package mivevan.android.navbar.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.IThemeImpl;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * All bar state lives in instance fields. Most public setters call initViews first, so they may
 * come in any order after construction. setTitleFontSize, setTitleFontColor, setLeftClickEnable,
 * resetLeftBackIcon, addNavigationItem, addNavigationItemList, showMenu and hideMenu do not call
 * it. They null-check their view and act only after some other call has initialized the views.
 */
public class NavBarGhostViewImpl extends RelativeLayout implements INavBar {
    /**
     * Static hook shared by all instances. While it is null or not an IpChange, every method runs
     * its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Read only by initViews, and nothing in this class sets it to true. The divider therefore
     * starts GONE unless setDividerVisibility later changes it.
     */
    private boolean dividerVisible = false;
    /**
     * Chooses the background that initViews and enableTransparent(false) apply. It also gates
     * theme tracking: registerThemeCallback returns early for any type except ZENVELIX.
     */
    private NavgationbarView.BackgroundType backgroundType = NavgationbarView.BackgroundType.ZENVELIX;
    /**
     * initViews sets this before its lookups. Calls that re-enter initViews during setup then
     * return at once instead of looping, for example updateHeight -> getNavationBarHeight ->
     * initViews, or applyTheme -> setStatusBarDarkStyleMode -> initViews.
     */
    private boolean initialized;
    /**
     * Base size that ZenvelixScreenCalculate.toScreenPixels converts to give the back icon's
     * height and minimum width. The same converted value is used for both.
     */
    private int defaultNavHeight = 96;
    /**
     * Changed only by enableTransparent. While true, setRightIconFont and setThirdIconFont paint
     * new icons white inside a 30x30 dip box.
     */
    private boolean transparent = false;
    /**
     * True only when requested and StatusBarUtils.isAtLeastLollipop() holds. It adds the status
     * bar height in getNavationBarHeight. While it is false, the dark-style and status-bar-color
     * setters return early.
     */
    private boolean statusBarEnabled = false;
    /**
     * Nothing in this class assigns it, so it stays false. setStatusBarDarkStyleMode therefore
     * always proceeds, and the second dark-style step in applyTheme never runs.
     */
    private boolean darkStyleLocked = false;
    /**
     * Last value accepted by setStatusBarDarkStyleMode. It is passed straight on to
     * applyStatusBarDarkStyle.
     */
    private boolean darkStyleMode = true;
    /**
     * Created once by initViews and null before that. resetLeftBackIcon re-adds this same instance
     * after other left content replaced it.
     */
    private IconFontTextView backIconView;
    /**
     * Non-null while registered with ThemeManager. onDetachedFromWindow clears it so that the next
     * registerThemeCallback adds a new one.
     */
    private InnerThemeUpdateCallback themeUpdateCallback;

    /**
     * Content part of the bar. Its visibility decides whether the content height counts in
     * getNavationBarHeight, and setNavContentVisibility toggles it while the status bar is
     * enabled.
     */
    private ViewGroup navContentView;

    private TextView titleView;
    private TextView subTitleView;
    private View dividerView;
    /**
     * Hex color strings that are parsed and applied when setTitle or setSubTitle next runs. Null
     * keeps whatever color the view already has.
     */
    private String titleColor;
    private String subTitleColor;
    /**
     * When non-null, overrides the theme color on right and third text items and icons.
     * setLeftIconFont only tests whether it is set.
     */
    private String rightTextColor;
    /**
     * Kept alongside the listener installed on leftClickArea. Nothing else in this class reads it.
     */
    private OnSingleClickListener leftItemClickListener;

    /**
     * Separate view behind the content. setBackgroundAlpha fades only this view, so titles and
     * icons stay opaque.
     */
    private View backgroundView;
    private NavigationImageView navigationView;

    /**
     * setMiddleItem fills middleContainer and clears only that container. setMiddleComponent and
     * setMiddleWrapperComponent clear both containers before adding, so at most one component
     * remains across the pair.
     */
    private FrameLayout middleContainer;
    private FrameLayout middleWideContainer;
    private RelativeLayout rightContainer;
    private RelativeLayout leftContainer;
    /**
     * Holds the left click listener, apart from leftContainer, whose children the left setters
     * swap out.
     */
    private RelativeLayout leftClickArea;
    private RelativeLayout thirdContainer;

    /**
     * Padding saved by setLeftItem when the left item is cleared, and restored when text is set
     * again. All four are zero until the first clear, so text set before any clear gets zero
     * padding. Example: the layout padding is (16,0,16,0). Clearing saves it and zeroes the
     * padding, and the next text restores (16,0,16,0).
     */
    private int leftPaddingLeft = 0;
    private int leftPaddingRight = 0;
    private int leftPaddingTop = 0;
    private int leftPaddingBottom = 0;
    /**
     * Padding read from rightContainer whenever setRightItem or setThirdItem clears its item. Both
     * methods restore these same four values when text is set again, so the two items share this
     * state.
     */
    private int rightPaddingLeft = 0;
    private int rightPaddingRight = 0;
    private int rightPaddingTop = 0;
    private int rightPaddingBottom = 0;

    private boolean middleLayoutUsed = true;

    /**
     * Decides whether applyTheme recolors the bar. It also decides whether the item setters call
     * theme.enable() or theme.disable() before reading getTextColor. applyTheme forces it to true
     * when the theme reports useWhiteIcon().
     */
    private boolean themeEnabled;

    static {
        ReportUtil.a(-510848825);
        ReportUtil.a(-1105353043);
    }

    /**
     * Inflates the bar layout into this view. Child lookups wait until initViews, so no child
     * field is set yet.
     */
    public NavBarGhostViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.a, this);
    }

    /**
     * Factory that also records whether theming applies. The public constructors leave
     * themeEnabled false until enableTheme or a white-icon theme turns it on.
     */
    public static NavBarGhostViewImpl create(Context context, boolean themeEnabled) {
        // Each method starts this way. It reads the volatile hook once into a local, so the
        // instanceof check and the dispatch see the same value. instanceof is false for null, so
        // an unset hook falls through to the method's own body.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavBarGhostViewImpl) ipChange.ipc$dispatch("create.(Landroid/content/Context;Z)Lfliggyx/android/navbar/impl/NavBarGhostViewImpl;", new Object[]{context, new Boolean(themeEnabled)});
        }
        NavBarGhostViewImpl navBarGhostView = new NavBarGhostViewImpl(context);
        navBarGhostView.themeEnabled = themeEnabled;
        return navBarGhostView;
    }

    public NavBarGhostViewImpl(Context context) {
        this(context, null);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr straight on to the three-argument constructor, which does the
        // inflation.
        this(context, attrs, -1);
    }

    @Override
    public int getNavationBarHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getNavationBarHeight.()I", new Object[]{this})).intValue();
        }

        // Initializes first because navContentView is read just below.
        initViews();
        int height = 0;
        // Content height counts only when neither this view nor navContentView is GONE, so
        // INVISIBLE content still takes space. Example: status bar enabled and content GONE gives
        // just the status bar height. Both visible gives content height plus status bar height.
        if ((this.getVisibility() != View.GONE) && (this.navContentView.getVisibility() != View.GONE)) {
            height = NavgationbarView.getNavContentHeight();
        }

        if (statusBarEnabled) {
            height += NavgationbarView.getStatusBarHeight(getContext());
        }
        return height;
    }

    /**
     * With the status bar enabled, the Activity's status bar becomes translucent so the bar can
     * draw under it. Otherwise the theme's status bar colors are restored and the light status bar
     * flag is turned off. A context that is not an Activity leaves the window alone. The method
     * always ends by resizing, because the height includes the status-bar part.
     */
    private void applyStatusBar() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (statusBarEnabled) {
                StatusBarUtils.setTranslucentStatus(activity.getWindow());
            } else {
                StatusBarUtils.applyThemeStatusBarColors(activity.getWindow(), getContext());
                StatusBarUtils.setLightStatusBar(activity.getWindow(), false);
            }
        }
        updateHeight();
    }

    /**
     * Writes the computed height into this view's layout params and into its parent's. It does not
     * request a layout itself, so the new size applies at the next layout pass. Null params are
     * skipped.
     */
    private void updateHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }

        int height = getNavationBarHeight();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
        }
        if (getParent() != null) {
            layoutParams = ((View) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
            }
        }
    }

    /**
     * Does nothing unless statusBarEnabled. When it runs, darkStyle is passed to StatusBarUtils as
     * the light-status-bar flag for the Activity window.
     */
    private void applyStatusBarDarkStyle(boolean darkStyle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(darkStyle)});
            return;
        }
        if (!statusBarEnabled) {
            return;
        }
        initViews();
        Context context = getContext();
        if (context instanceof Activity) {
            StatusBarUtils.setLightStatusBar(((Activity) context).getWindow(), darkStyle);
        }
    }

    /**
     * One-time setup. It finds the child views, sets the default title and divider colors and the
     * background for backgroundType, adds the back icon, registers for theme updates and sizes the
     * bar. Since initialized stays true afterwards, setBackgroundType called after this point does
     * not re-run it.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }

        if (initialized) {
            return;
        }

        // Set before anything else so that the calls below which lead back into initViews return
        // at once.
        initialized = true;
        navContentView = this.findViewById(R.id.B);
        backgroundView = this.findViewById(R.id.I);
        leftClickArea = this.findViewById(R.id.D);
        leftContainer = this.findViewById(R.id.C);
        middleContainer = this.findViewById(R.id.E);
        middleWideContainer = this.findViewById(R.id.H);
        rightContainer = this.findViewById(R.id.F);
        thirdContainer = this.findViewById(R.id.G);
        titleView = this.findViewById(R.id.L);
        subTitleView = this.findViewById(R.id.K);
        dividerView = this.findViewById(R.id.a);
        navigationView = this.findViewById(R.id.J);

        // These three are dereferenced by many setters without checks, so their absence from the
        // inflated layout fails here instead of later.
        if (leftContainer == null || rightContainer == null || titleView == null) {
            throw new IllegalArgumentException("Navgationbar need to use from include layout ! ");
        }

        // These defaults can be overwritten moments later when registerThemeCallback applies the
        // theme.
        titleView.setTextColor(Color.parseColor("#3d3d3d"));
        // If backgroundType matches none of the three branches, backgroundView keeps the
        // background from the layout.
        if (backgroundType == NavgationbarView.BackgroundType.ZENVELIX) {
            backgroundView.setBackgroundResource(R.drawable.a);
        } else if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
            backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
            backgroundView.setBackgroundColor(Color.parseColor("#000000"));
        }

        dividerView.setBackgroundColor(Color.parseColor("#cccccc"));
        if (dividerVisible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.d);

        // Back icon: a glyph string from resources at 24sp, vertically centered. Its height and
        // minimum width both come from defaultNavHeight, so the tap target is at least as wide as
        // the bar is tall.
        backIconView = new IconFontTextView(getContext());
        backIconView.setText(getResources().getString(R.string.a));
        backIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        backIconView.setTextColor(Color.parseColor("#3d3d3d"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, ZenvelixScreenCalculate.toScreenPixels(defaultNavHeight));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backIconView.setMinWidth(ZenvelixScreenCalculate.toScreenPixels(defaultNavHeight));
        backIconView.setGravity(Gravity.CENTER);
        backIconView.setLayoutParams(layoutParams);
        // Added to leftContainer, but the click listener set later goes on leftClickArea.
        this.leftContainer.addView(backIconView);

        // Must come after the lookups because applyTheme colors the views found above.
        // updateHeight comes last so the size reflects the current statusBarEnabled.
        registerThemeCallback();
        this.setClickable(true);
        updateHeight();
    }


    @Override
    public void setStatusBarEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setStatusBarEnable.(Z)V", new Object[]{this, new Boolean(enable)});
            return;
        }
        // Below Lollipop the request is ignored and the flag becomes false. Example: enable=true
        // on an older device yields false, so the height excludes the status bar and the window is
        // left untranslucent.
        statusBarEnabled = enable && StatusBarUtils.isAtLeastLollipop();
        // initViews comes first so that its own updateHeight already sees the new flag.
        // applyStatusBar then changes the window and resizes again.
        initViews();
        applyStatusBar();
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean darkStyle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setStatusBarDarkStyleMode.(Z)V", new Object[]{this, new Boolean(darkStyle)});
            return;
        }

        // While locked, neither the stored mode nor the window changes.
        if (darkStyleLocked) {
            return;
        }
        darkStyleMode = darkStyle;
        initViews();
        applyStatusBarDarkStyle(darkStyleMode);
    }

    @Override
    public boolean getStatusBarEnable() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("getStatusBarEnable.()Z", new Object[]{this});
        }
        return statusBarEnabled;
    }

    /**
     * Fades only backgroundView; text and icons stay fully visible. enableTransparent uses 0 to
     * hide the background and 1 to restore it.
     */
    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBackgroundAlpha.(F)V", new Object[]{this, new Float(alpha)});
            return;
        }
        initViews();
        this.backgroundView.setAlpha(alpha);
    }

    /**
     * Returns backgroundView's drawable instead of this view's own. mutate() gives it state that
     * is not shared, so a caller changing alpha or color does not affect other views built from
     * the same resource. Before initViews, backgroundView is null and this view's own background
     * is returned.
     */
    @Override
    public Drawable getBackground() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Drawable) ipChange.ipc$dispatch("getBackground.()Landroid/graphics/drawable/Drawable;", new Object[]{this});
        }

        Drawable background = null;
        if (this.backgroundView != null) {
            background = this.backgroundView.getBackground();
        } else {
            background = super.getBackground();
        }
        if (background != null) {
            return background.mutate();
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
            return;
        }

        super.onAttachedToWindow();
        if (!initialized) {
            return;
        }
        registerThemeCallback();
    }

    /**
     * Adds the callback only while themeUpdateCallback is null, but applies the current theme on
     * every call, so each attach also refreshes colors. Exceptions from ThemeManager or the theme
     * are logged, not thrown.
     */
    private void registerThemeCallback() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        // Theme updates are tracked only for the ZENVELIX background type; WHITE and BLACK bars keep
        // their fixed colors.
        if (backgroundType != NavgationbarView.BackgroundType.ZENVELIX) {
            return;
        }
        try {
            if (themeUpdateCallback == null) {
                themeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().addUpdateCallback(themeUpdateCallback);
            }
            applyTheme();
        } catch (Exception e) {
            Log.w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * While the status bar is enabled, VISIBLE and GONE act only on navContentView, so the
     * status-bar area stays. Otherwise they act on the parent view, hiding or showing the whole
     * bar. INVISIBLE always hides only the content and keeps its height. Any other value is
     * ignored.
     */
    @Override
    public void setNavContentVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setNavContentVisibility.(I)V", new Object[]{this, new Integer(visibility)});
            return;
        }

        initViews();
        if (visibility == View.VISIBLE) {
            if (statusBarEnabled) {
                navContentView.setVisibility(View.VISIBLE);
            } else {
                ((View) this.getParent()).setVisibility(View.VISIBLE);
            }
            updateHeight();
        } else if (visibility == View.GONE) {
            if (statusBarEnabled) {
                navContentView.setVisibility(View.GONE);
            } else {
                ((View) this.getParent()).setVisibility(View.GONE);
            }

            // GONE does not call updateHeight. It sets the parent's height straight to the status
            // bar height, even when the status bar is disabled. Example: with a 24px status bar,
            // the parent becomes 24px tall and this view's own params are left unchanged.
            ViewGroup.LayoutParams layoutParams = ((View) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (visibility == View.INVISIBLE) {
            navContentView.setVisibility(View.INVISIBLE);
            updateHeight();
        }
    }

    /**
     * Reports navContentView only. When the status bar is off, setNavContentVisibility(GONE) hides
     * the parent instead, so this still returns VISIBLE.
     */
    @Override
    public int getNavContentVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getNavContentVisibility.()I", new Object[]{this})).intValue();
        }

        initViews();
        return navContentView.getVisibility();
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setNavContentAlpha.(F)V", new Object[]{this, new Float(alpha)});
            return;
        }
        initViews();
        navContentView.setAlpha(alpha);
    }

    /**
     * Ignored unless statusBarEnabled. The color goes to the Activity window, not to this view.
     */
    @Override
    public void setStatusBarColor(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setStatusBarColor.(I)V", new Object[]{this, new Integer(color)});
            return;
        }
        if (!statusBarEnabled) {
            return;
        }
        initViews();
        applyStatusBarColor(color);
    }

    /**
     * Only an Activity context has a window to color; any other context leaves it untouched. Both
     * version checks require Lollipop or later.
     */
    private void applyStatusBarColor(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(color)});
            return;
        }
        if (!StatusBarUtils.isAtLeastLollipop()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context instanceof Activity) {
                StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), color);
            }
        }
    }


    /**
     * Unregisters from ThemeManager and clears the field so that onAttachedToWindow registers
     * again. A view never initialized never registered, so it skips this.
     */
    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
        if (!initialized) {
            return;
        }

        try {
            if (themeUpdateCallback != null) {
                ThemeManager.getInstance().removeUpdateCallback(themeUpdateCallback);
                themeUpdateCallback = null;
            }
        } catch (Exception e) {
            Log.w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * Reads the current theme and, unless theming is off, recolors the back icon, background,
     * title, subtitle, navigation icon, TextView children of the left and right containers, and a
     * themed wide-middle view. It also starts loading the theme's background image. A white-icon
     * theme turns themeEnabled on, undoing an earlier disableTheme at the next update. Any
     * exception, such as Color.parseColor rejecting a string, is logged and skips every remaining
     * step.
     */
    private void applyTheme() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e.()V", new Object[]{this});
            return;
        }

        try {
            IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());

            if (theme.useWhiteIcon()) {
                themeEnabled = true;
            }

            if (!themeEnabled) {
                Log.v("NavigationBarTheme", "commonui navigationBar theme invalid");
                return;
            }
            Log.v("NavigationBarTheme", "commonui navigationBar theme effective");

            // Puts the theme object in its enabled state before its getters are read below.
            theme.enable();

            // Dark status bar style is the inverse of theme.isEnabled(). It goes through the
            // public setter, so it changes the window only while the status bar is enabled.
            setStatusBarDarkStyleMode(!theme.isEnabled());

            if (backIconView != null) {
                backIconView.setTextColor(Color.parseColor(theme.getTextColor()));
            }
            if (backgroundView != null) {
                // The theme key is parsed as a color to give a solid background. The loaded image,
                // if any, replaces it later.
                backgroundView.setBackgroundColor(Color.parseColor(theme.getThemeKey()));
            }
            // The listener typed on SuccPhenixEvent may replace the solid color with the loaded
            // drawable. The listener typed on FailPhenixEvent does nothing, so on failure the
            // solid color above stays.
            Phenix.h().a(theme.getBackgroundImageUrl()).b(
                    new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                return (Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/phenix/intf/event/SuccPhenixEvent;)Z", new Object[]{this, event});
                            }

                            // Acts only when event.a() is non-null and event.c() is false;
                            // otherwise the background keeps the theme color.
                            if (event.a() != null && !event.c()) {
                                if (event.a() instanceof ReleasableBitmapDrawable) {
                                    ((ReleasableBitmapDrawable) event.a()).a();
                                }
                                BitmapDrawable drawable = event.a();
                                if (backgroundView != null) {
                                    // setBackground exists from Jelly Bean on; older versions use
                                    // setBackgroundDrawable, which does the same job there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        backgroundView.setBackground(drawable);
                                    } else {
                                        backgroundView.setBackgroundDrawable(drawable);
                                    }
                                }
                            }
                            return true;
                        }
                    }
            ).a(
                    new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                return (Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/phenix/intf/event/FailPhenixEvent;)Z", new Object[]{this, event});
                            }
                            return true;
                        }
                    }
            ).d();


            if (titleView != null) {
                titleView.setTextColor(Color.parseColor(theme.getTextColor()));
            }
            if (subTitleView != null) {
                subTitleView.setTextColor(Color.parseColor(theme.getTextColor()));
            }
            if (navigationView != null) {
                navigationView.setIconColor(theme.getTextColor());
            }

            // Recolors every TextView child, which covers text items added by the setters.
            // Children that are not TextViews, such as component views, keep their colors.
            if (leftContainer != null) {
                for (int i = 0; i < leftContainer.getChildCount(); i++) {
                    View child = leftContainer.getChildAt(i);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(Color.parseColor(theme.getTextColor()));
                    }
                }
            }

            if (rightContainer != null) {
                for (int i = 0; i < rightContainer.getChildCount(); i++) {
                    View child = rightContainer.getChildAt(i);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(Color.parseColor(theme.getTextColor()));
                    }
                }
            }

            if (statusBarEnabled && darkStyleLocked) {
                applyStatusBarDarkStyle(!theme.isEnabled());
            }

            // Only the first child is checked. setMiddleWrapperComponent always empties the wide
            // container before adding its single view.
            if (middleWideContainer != null
                    && middleWideContainer.getChildAt(0) != null
                    && middleWideContainer.getChildAt(0) instanceof IThemeImpl) {
                ((IThemeImpl) middleWideContainer.getChildAt(0)).updateTheme(theme);
            }
        } catch (Exception e) {
            Log.w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * Only changes the flag. Colors already applied stay; the next applyTheme returns early, and
     * later item setters read the theme in its disabled state.
     */
    @Override
    public void disableTheme() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("disableTheme.()V", new Object[]{this});
            return;
        }
        themeEnabled = false;
        Log.v("NavigationBarTheme", "commonui navigationBar theme disable");
    }

    /**
     * Nothing is recolored here. The flag takes effect at the next applyTheme or item setter.
     */
    @Override
    public void enableTheme() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("enableTheme.()V", new Object[]{this});
            return;
        }
        themeEnabled = true;
        Log.v("NavigationBarTheme", "commonui navigationBar theme enable");
    }

    /**
     * A stored titleColor is re-applied on each call and wins over theme coloring until the next
     * applyTheme. A null title shows empty text.
     */
    @Override
    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitle.(Ljava/lang/String;)V", new Object[]{this, title});
            return;
        }

        initViews();
        titleView.setText(title);
        if (titleColor != null) {
            titleView.setTextColor(Color.parseColor(this.titleColor));
        }
    }

    /**
     * The size is in raw pixels, not sp. Before initViews, titleView is null and the call does
     * nothing.
     */
    @Override
    public void setTitleFontSize(float fontSize) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitleFontSize.(F)V", new Object[]{this, new Float(fontSize)});
            return;
        }
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }


    /**
     * Takes an ARGB int, unlike setTitleColor, which stores a hex string for later. It does
     * nothing before init, and the next applyTheme may replace the color.
     */
    @Override
    public void setTitleFontColor(int color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitleFontColor.(I)V", new Object[]{this, new Integer(color)});
            return;
        }
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * A null subTitle keeps the current subtitle, because setSubTitle returns early on null.
     */
    @Override
    public void setTitle(String title, String subTitle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitle.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, title, subTitle});
            return;
        }

        setTitle(title);
        setSubTitle(subTitle);
    }

    /**
     * Null leaves the subtitle untouched. An empty string is shown and still makes the subtitle
     * view visible, and nothing in this class hides it again.
     */
    @Override
    public void setSubTitle(String subTitle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSubTitle.(Ljava/lang/String;)V", new Object[]{this, subTitle});
            return;
        }

        if (subTitle == null) {
            return;
        }

        initViews();
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(VISIBLE);
        if (subTitleColor != null) {
            subTitleView.setTextColor(Color.parseColor(subTitleColor));
        }
    }

    /**
     * Replaces all left content, including the back icon, with one glyph. Text starting with the
     * HTML hex entity prefix "&#x" goes through IconFontUtils.decodeIconCode and is shown at 24sp.
     * Any other text is shown literally at 16sp, for example "Back". Null or empty input returns
     * before init and leaves the left side unchanged.
     */
    @Override
    public void setLeftIconFont(String iconFont) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftIconFont.(Ljava/lang/String;)V", new Object[]{this, iconFont});
            return;
        }

        if (TextUtils.isEmpty(iconFont)) {
            return;
        }

        initViews();
        leftContainer.removeAllViews();

        IconFontTextView iconFontTextView = new IconFontTextView(getContext());
        if (iconFont.startsWith("&#x")) {
            iconFontTextView.setText(IconFontUtils.decodeIconCode(iconFont));
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            iconFontTextView.setText(iconFont);
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (rightTextColor != null) {
            iconFontTextView.setTextColor(Color.BLACK);
        }

        iconFontTextView.setGravity(Gravity.CENTER);
        leftContainer.addView(iconFontTextView);
    }

    /**
     * Restores the back icon built by initViews, reusing the same instance and its layout params.
     * Before init leftContainer is null and nothing happens.
     */
    @Override
    public void resetLeftBackIcon() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("resetLeftBackIcon.()V", new Object[]{this});
            return;
        }

        if (leftContainer == null) return;

        leftContainer.removeAllViews();
        leftContainer.addView(backIconView);
    }

    /**
     * Null or empty input collapses the left side: the current padding is saved into the
     * leftPadding fields, padding is zeroed and the left params width becomes 24 scaled pixels.
     * Non-empty text is themed at 16sp, the container switches to wrap-content width with a
     * 12-pixel scaled left margin, and the saved padding is restored.
     */
    @Override
    public void setLeftItem(String item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftItem.(Ljava/lang/String;)V", new Object[]{this, item});
            return;
        }

        initViews();
        leftContainer.removeAllViews();

        if (TextUtils.isEmpty(item)) {
            leftPaddingLeft = leftContainer.getPaddingLeft();
            leftPaddingRight = leftContainer.getPaddingRight();
            leftPaddingTop = leftContainer.getPaddingTop();
            leftPaddingBottom = leftContainer.getPaddingBottom();
            leftContainer.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            layoutParams.width = ZenvelixScreenCalculate.toScreenPixels(24);
            leftClickArea.setLayoutParams(layoutParams);
            return;
        }

        TextView textView = new TextView(getContext());
        // Sets the theme state from themeEnabled before reading its text color, so the color read
        // below follows that flag.
        IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            theme.enable();
        } else {
            theme.disable();
        }
        textView.setTextColor(Color.parseColor(theme.getTextColor()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(item);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        leftContainer.setLayoutParams(layoutParams);

        leftContainer.addView(textView);
        layoutParams.leftMargin = ZenvelixScreenCalculate.toScreenPixels(12);
        leftContainer.setPadding(leftPaddingLeft, leftPaddingTop, leftPaddingRight, leftPaddingBottom);
    }

    /**
     * Right-side counterpart of setLeftItem. Empty input saves rightContainer's padding, zeroes it
     * and leaves the container empty. Text gets 16sp and the theme color, then rightTextColor if
     * set, and the saved padding is restored.
     */
    @Override
    public void setRightItem(String item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRightItem.(Ljava/lang/String;)V", new Object[]{this, item});
            return;
        }

        initViews();
        rightContainer.removeAllViews();

        if (TextUtils.isEmpty(item)) {
            rightPaddingLeft = rightContainer.getPaddingLeft();
            rightPaddingRight = rightContainer.getPaddingRight();
            rightPaddingTop = rightContainer.getPaddingTop();
            rightPaddingBottom = rightContainer.getPaddingBottom();
            rightContainer.setPadding(0, 0, 0, 0);
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setText(item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            theme.enable();
        } else {
            theme.disable();
        }
        textView.setTextColor(Color.parseColor(theme.getTextColor()));

        if (rightTextColor != null) {
            textView.setTextColor(Color.parseColor(rightTextColor));
        }

        rightContainer.addView(textView);

        rightContainer.setPadding(rightPaddingLeft, rightPaddingTop, rightPaddingRight, rightPaddingBottom);
    }

    /**
     * iconFont must be non-null, since startsWith is called on it directly; an empty string gives
     * an empty 16sp label. The "&#x" prefix selects decoding at 24sp, as in setLeftIconFont. Color
     * precedence is theme text color, then rightTextColor, then white in transparent mode.
     */
    @Override
    public void setRightIconFont(String iconFont) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRightIconFont.(Ljava/lang/String;)V", new Object[]{this, iconFont});
            return;
        }

        initViews();
        rightContainer.removeAllViews();

        IconFontTextView iconFontTextView = new IconFontTextView(getContext());
        if (iconFont.startsWith("&#x")) {
            iconFontTextView.setText(IconFontUtils.decodeIconCode(iconFont));
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            iconFontTextView.setText(iconFont);
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            theme.enable();
        } else {
            theme.disable();
        }
        iconFontTextView.setTextColor(Color.parseColor(theme.getTextColor()));

        if (rightTextColor != null) {
            iconFontTextView.setTextColor(Color.parseColor(rightTextColor));
        }

        iconFontTextView.setGravity(Gravity.CENTER);
        rightContainer.addView(iconFontTextView);

        // In transparent mode the icon sits in a 30x30 dip box with a 12 dip right margin, no
        // padding and a drawable background. The params are mutated in place, and the addView
        // above has already requested a layout.
        if (transparent) {
            iconFontTextView.setTextColor(Color.WHITE);
            rightContainer.setBackgroundResource(R.drawable.e);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightContainer.getLayoutParams();
            if (lp != null) {
                lp.rightMargin = UiUtils.dip2px(getContext(), 12);
                lp.height = UiUtils.dip2px(getContext(), 30);
                lp.width = UiUtils.dip2px(getContext(), 30);
            }
            rightContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Same steps as setRightIconFont, applied to the third container, which is first made visible
     * if it was GONE. iconFont must be non-null here too.
     */
    @Override
    public void setThirdIconFont(String iconFont) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setThirdIconFont.(Ljava/lang/String;)V", new Object[]{this, iconFont});
            return;
        }

        initViews();
        thirdContainer.removeAllViews();
        if (thirdContainer.getVisibility() == View.GONE) {
            thirdContainer.setVisibility(View.VISIBLE);
        }

        IconFontTextView iconFontTextView = new IconFontTextView(getContext());
        if (iconFont.startsWith("&#x")) {
            iconFontTextView.setText(IconFontUtils.decodeIconCode(iconFont));
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            iconFontTextView.setText(iconFont);
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            theme.enable();
        } else {
            theme.disable();
        }
        iconFontTextView.setTextColor(Color.parseColor(theme.getTextColor()));

        if (rightTextColor != null) {
            iconFontTextView.setTextColor(Color.parseColor(rightTextColor));
        }

        iconFontTextView.setGravity(Gravity.CENTER);
        thirdContainer.addView(iconFontTextView);

        if (transparent) {
            iconFontTextView.setTextColor(Color.WHITE);
            thirdContainer.setBackgroundResource(R.drawable.e);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) thirdContainer.getLayoutParams();
            if (lp != null) {
                lp.rightMargin = UiUtils.dip2px(getContext(), 12);
                lp.height = UiUtils.dip2px(getContext(), 30);
                lp.width = UiUtils.dip2px(getContext(), 30);
            }
            thirdContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Mirrors setRightItem on the third container, which it makes visible even when the item is
     * empty. The padding it saves comes from rightContainer, and both methods restore it from the
     * shared rightPadding fields.
     */
    @Override
    public void setThirdItem(String item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setThirdItem.(Ljava/lang/String;)V", new Object[]{this, item});
            return;
        }

        initViews();
        thirdContainer.removeAllViews();
        if (thirdContainer.getVisibility() == View.GONE) {
            thirdContainer.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item)) {
            rightPaddingLeft = rightContainer.getPaddingLeft();
            rightPaddingRight = rightContainer.getPaddingRight();
            rightPaddingTop = rightContainer.getPaddingTop();
            rightPaddingBottom = rightContainer.getPaddingBottom();
            thirdContainer.setPadding(0, 0, 0, 0);
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setText(item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            theme.enable();
        } else {
            theme.disable();
        }
        textView.setTextColor(Color.parseColor(theme.getTextColor()));

        if (rightTextColor != null) {
            textView.setTextColor(Color.parseColor(rightTextColor));
        }

        thirdContainer.addView(textView);

        thirdContainer.setPadding(rightPaddingLeft, rightPaddingTop, rightPaddingRight, rightPaddingBottom);
    }

    /**
     * The listener sits on the container, so it stays in place when the third item or icon is
     * replaced.
     */
    @Override
    public void setThirdItemClickListener(OnSingleClickListener onSingleClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setThirdItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, onSingleClickListener});
            return;
        }

        initViews();
        thirdContainer.setOnClickListener(onSingleClickListener);
    }

    /**
     * Themed 16sp text in the narrow middle container; null or empty input just clears it. The
     * wide container is not cleared, so a wrapper component added earlier stays.
     */
    @Override
    public void setMiddleItem(String item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleItem.(Ljava/lang/String;)V", new Object[]{this, item});
            return;
        }

        initViews();
        middleContainer.removeAllViews();

        if (TextUtils.isEmpty(item)) {
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setText(item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            theme.enable();
        } else {
            theme.disable();
        }
        textView.setTextColor(Color.parseColor(theme.getTextColor()));

        middleContainer.addView(textView);
    }

    /**
     * Uses the given color string directly, with no theme lookup. When item is non-empty, color
     * must be a valid color string, or Color.parseColor throws IllegalArgumentException.
     */
    @Override
    public void setMiddleItem(String item, String color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleItem.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, item, color});
            return;
        }

        initViews();
        middleContainer.removeAllViews();

        if (TextUtils.isEmpty(item)) {
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setText(item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor(color));
        middleContainer.addView(textView);
    }


    /**
     * Builds a vertical stack: an 18sp one-line title capped at 8 ems, and, when subTitle is
     * non-empty, an 11sp one-line subtitle capped at 12 ems. Both are centered horizontally and
     * cut with an ellipsis at the end. An empty color keeps the TextView default instead of the
     * theme color. An empty title clears the middle and ignores the subtitle.
     */
    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleItem.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, title, titleColor, subTitle, subTitleColor});
            return;
        }

        initViews();
        middleContainer.removeAllViews();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // This local shadows the titleView field, so the bar's own title view is left as it is.
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setLines(1);
        titleView.setMaxEms(8);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(titleView, linearParams);

        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = new TextView(getContext());
            subTitleView.setText(subTitle);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            subTitleView.setLines(1);
            subTitleView.setMaxEms(12);
            subTitleView.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(subTitleColor)) {
                subTitleView.setTextColor(Color.parseColor(subTitleColor));
            }
            LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayout.addView(subTitleView, subParams);
        }

        middleContainer.addView(linearLayout);
    }

    /**
     * The listener goes on leftClickArea, so replacing left content through the other left setters
     * keeps it.
     */
    @Override
    public void setLeftItemClickListener(OnSingleClickListener onSingleClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, onSingleClickListener});
            return;
        }

        initViews();
        leftItemClickListener = onSingleClickListener;
        leftClickArea.setOnClickListener(leftItemClickListener);
    }

    /**
     * Set on the container, not its child, so it stays in place when setRightItem or
     * setRightIconFont replace the child.
     */
    @Override
    public void setRightItemClickListener(OnSingleClickListener onSingleClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRightItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, onSingleClickListener});
            return;
        }

        initViews();
        this.rightContainer.setOnClickListener(onSingleClickListener);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener onSingleClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, onSingleClickListener});
            return;
        }

        initViews();
        this.middleContainer.setOnClickListener(onSingleClickListener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener onSingleClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleWideItemClickListener.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, onSingleClickListener});
            return;
        }

        initViews();
        this.middleWideContainer.setOnClickListener(onSingleClickListener);
    }

    /**
     * Stored only. It takes effect at the next setTitle, not on the text already shown.
     */
    @Override
    public void setTitleColor(String color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitleColor.(Ljava/lang/String;)V", new Object[]{this, color});
            return;
        }

        titleColor = color;
    }

    /**
     * Stored only. It takes effect at the next setSubTitle with a non-null value.
     */
    @Override
    public void setSubTitleColor(String color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSubTitleColor.(Ljava/lang/String;)V", new Object[]{this, color});
            return;
        }

        subTitleColor = color;
    }

    /**
     * Read by later right and third setters; items already shown keep their colors.
     */
    @Override
    public void setRightTextColor(String color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRightTextColor.(Ljava/lang/String;)V", new Object[]{this, color});
            return;
        }

        rightTextColor = color;
    }


    /**
     * Reads dividerView directly, so initViews must already have run.
     */
    @Override
    public void setDividerColor(String color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDividerColor.(Ljava/lang/String;)V", new Object[]{this, color});
            return;
        }

        dividerView.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Reads dividerView directly, so initViews must already have run.
     */
    @Override
    public void setDividerVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDividerVisibility.(I)V", new Object[]{this, new Integer(visibility)});
            return;
        }

        dividerView.setVisibility(visibility);
    }

    /**
     * Changes leftContainer only, while the left listener is on leftClickArea.
     */
    @Override
    public void setLeftClickEnable(boolean clickable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftClickEnable.(Z)V", new Object[]{this, new Boolean(clickable)});
            return;
        }

        if (leftContainer != null) {
            leftContainer.setClickable(clickable);
        }
    }

    /**
     * Also sets the color of TextView children. Disabled uses #663d3d3d, the default #3d3d3d with
     * alpha 0x66 (102 of 255, 40%). Enabled restores plain #3d3d3d, which replaces any theme or
     * rightTextColor color those children had.
     */
    @Override
    public void setRightClickEnable(boolean clickable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRightClickEnable.(Z)V", new Object[]{this, new Boolean(clickable)});
            return;
        }

        if (rightContainer != null) {
            rightContainer.setClickable(clickable);
        }
        for (int i = 0; i < rightContainer.getChildCount(); i++) {
            if (rightContainer.getChildAt(i) instanceof TextView) {
                if (!clickable) {
                    ((TextView) rightContainer.getChildAt(i)).setTextColor(Color.parseColor("#663d3d3d"));
                } else {
                    ((TextView) rightContainer.getChildAt(i)).setTextColor(Color.parseColor("#3d3d3d"));
                }
            }
        }
    }

    /**
     * Changes the visible background only if initViews has not run yet. After that, the stored
     * type is read by enableTransparent(false) and by registerThemeCallback at the next attach.
     */
    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBackgroundType.(Lfliggyx/android/navbar/NavgationbarView$BackgroundType;)V", new Object[]{this, type});
            return;
        }

        backgroundType = type;
        initViews();
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavgationbarView.BackgroundType) ipChange.ipc$dispatch("getBackgroundType.()Lfliggyx/android/navbar/NavgationbarView$BackgroundType;", new Object[]{this});
        }
        // valueOf(name()) returns the same enum constant, so callers get the stored value.
        return NavgationbarView.BackgroundType.valueOf(backgroundType.name());
    }

    /**
     * initViews runs first, so navigationView is null afterwards only if the layout lacks it.
     */
    @Override
    public void setHideNavigationView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setHideNavigationView.()V", new Object[]{this});
            return;
        }

        initViews();
        if (navigationView != null) {
            navigationView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setShowNavigationView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setShowNavigationView.()V", new Object[]{this});
            return;
        }

        initViews();
        if (navigationView != null) {
            navigationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items are dropped if this is called before initViews, because navigationView is still null
     * then.
     */
    @Override
    public void addNavigationItemList(List<NavigationPopupItem> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("addNavigationItemList.(Ljava/util/List;)V", new Object[]{this, list});
            return;
        }

        if (navigationView != null) {
            navigationView.addItemList(list);
        }
    }

    /**
     * Like addNavigationItemList, the item is dropped before initViews has run.
     */
    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("addNavigationItem.(Lfliggyx/android/navbar/NavigationPopupItem;)V", new Object[]{this, item});
            return;
        }

        if (navigationView != null) {
            navigationView.addItem(item);
        }
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setOnNavItemListener.(Lfliggyx/android/navbar/OnItemOnClickListener;)V", new Object[]{this, listener});
            return;
        }

        navigationView.setItemOnClickListener(listener);
    }

    /**
     * Does nothing when the flag is unchanged. Turning it on disables theming, makes this view
     * unclickable, fades the background to 0 and gives a visible navigation view white icons.
     * Turning it off re-enables theming, restores clicks, full alpha and the typed background,
     * clears the container backgrounds and colors the navigation icon. Icons already made white
     * stay white until they are set again.
     */
    @Override
    public void enableTransparent(boolean flag) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("enableTransparent.(Z)V", new Object[]{this, new Boolean(flag)});
            return;
        }

        if (transparent == flag) {
            return;
        }
        initViews();
        transparent = flag;
        if (transparent) {
            disableTheme();

            setClickable(false);
            setBackgroundAlpha(0F);
            // A navigation view hidden at this moment is not switched.
            if (navigationView != null && navigationView.getVisibility() == VISIBLE) {
                navigationView.enableTransparent(transparent);
                navigationView.setIconColor("#ffffffff");
            }
        } else {
            enableTheme();
            setClickable(true);
            setBackgroundAlpha(1F);
            // Example: a null or empty rightTextColor gives "#3d3d3d", while "#ff0000" gives red
            // navigation icons.
            String rightIconColor = rightTextColor;
            if (TextUtils.isEmpty(rightTextColor)) {
                rightIconColor = "#3d3d3d";
            }
            if (this.backgroundView != null) {
                if (backgroundType == NavgationbarView.BackgroundType.ZENVELIX) {
                    backgroundView.setBackgroundResource(R.drawable.a);
                } else if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
                    backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
                } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
                    backgroundView.setBackgroundColor(Color.parseColor("#000000"));
                }
            }
            leftContainer.setBackgroundResource(0);
            rightContainer.setBackgroundResource(0);
            thirdContainer.setBackgroundResource(0);
            navigationView.enableTransparent(flag);
            navigationView.setIconColor(rightIconColor);

            // Runs last so theme colors win over the defaults restored above; for non-ZENVELIX types
            // applyTheme still runs here, unlike on attach.
            applyTheme();
        }
    }

    /**
     * Passes this bar to showPopup. Nothing happens before init, when navigationView is null.
     */
    @Override
    public void showMenu() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("showMenu.()V", new Object[]{this});
            return;
        }

        if (navigationView != null) {
            navigationView.showPopup(this);
        }
    }

    @Override
    public void hideMenu() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("hideMenu.()V", new Object[]{this});
            return;
        }

        if (navigationView != null) {
            navigationView.hidePopup();
        }
    }

    /**
     * getView runs before initViews, so the component builds its view first. A TextView makes
     * leftContainer wrap its content in both directions, while any other view keeps the
     * container's size. The params are mutated in place, and addView then requests a layout.
     */
    @Override
    public void setLeftComponent(INavBarComponent leftComponent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, leftComponent});
            return;
        }

        View leftView = leftComponent.getView();
        initViews();
        leftContainer.removeAllViews();
        if (leftView instanceof TextView) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        leftContainer.addView(leftView);
    }

    /**
     * Replaces leftContainer's params with new ones of the given pixel width and full height,
     * which drops any RelativeLayout rules and margins set before. leftContainer must already have
     * been found by initViews.
     */
    @Override
    public void setLeftComponentWidth(int width) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftComponentWidth.(I)V", new Object[]{this, new Integer(width)});
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        leftContainer.setLayoutParams(layoutParams);
    }

    /**
     * Clears both middle containers, so only this component shows, placed in the narrow one.
     */
    @Override
    public void setMiddleComponent(INavBarComponent middleComponent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, middleComponent});
            return;
        }

        View middleView = middleComponent.getView();
        middleLayoutUsed = false;
        initViews();

        middleWideContainer.removeAllViews();
        middleContainer.removeAllViews();
        middleContainer.addView(middleView);
    }

    @Override
    public void setRightComponent(INavBarComponent rightComponent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRightComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, rightComponent});
            return;
        }

        // Replaces the right content with the component view. A listener from
        // setRightItemClickListener stays on the container.
        View rightView = rightComponent.getView();
        initViews();
        rightContainer.removeAllViews();
        rightContainer.addView(rightView);
    }

    @Override
    public void setThirdComponent(INavBarComponent thirdComponent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setThirdComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, thirdComponent});
            return;
        }

        // Like setThirdIconFont, this makes a GONE third container visible before adding the view.
        View thirdView = thirdComponent.getView();
        initViews();
        thirdContainer.removeAllViews();
        if (thirdContainer.getVisibility() == View.GONE) {
            thirdContainer.setVisibility(View.VISIBLE);
        }
        thirdContainer.addView(thirdView);
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent middleComponent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleWrapperComponent.(Lfliggyx/android/navbar/base/INavBarComponent;)V", new Object[]{this, middleComponent});

            return;
        }

        // Goes into the wide container after both middle containers are cleared. When theming is
        // on and the view implements IThemeImpl, it gets the current theme right away; later
        // changes reach it through applyTheme, which checks child 0 of this container.
        View middleView = middleComponent.getView();
        middleLayoutUsed = false;
        initViews();

        middleContainer.removeAllViews();
        middleWideContainer.removeAllViews();

        if (themeEnabled && middleView != null && middleView instanceof IThemeImpl) {
            IZenvelixTheme theme = ThemeManager.getInstance().getTheme(getContext());
            ((IThemeImpl) middleView).updateTheme(theme);
        }
        middleWideContainer.addView(middleView);
    }

    @Override
    public void showLeftBack(OnSingleClickListener onSingleClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("showLeftBack.(Lfliggyx/android/uikit/OnSingleClickListener;)V", new Object[]{this, onSingleClickListener});
            return;
        }

        // Before init, resetLeftBackIcon returns early, but setLeftItemClickListener then runs
        // initViews, which adds the back icon anyway.
        resetLeftBackIcon();
        setLeftItemClickListener(onSingleClickListener);
    }

    // Routes super calls of hot patches to the parent implementations
    public static Object ipc$super(NavBarGhostViewImpl impl, String name, Object... args) {
        // Picks one of three super calls (attach, detach or getBackground) by the hash of name;
        // any other name throws InstantReloadException. Throwables from inside pass through
        // rethrow$, so they reach the caller unwrapped.
        try {
            int hashCode = name.hashCode();
            if (hashCode != -1332145617) {
                if (hashCode != 949399698) {
                    if (hashCode != 1626033557) {
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                                name, Integer.valueOf(name.hashCode()), "mivevan/android/navbar/impl/NavBarGhostViewImpl"));
                    }
                    impl.super$onAttachedToWindow();
                    return null;
                }
                impl.super$onDetachedFromWindow();
                return null;
            }
            return impl.super$getBackground();
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    public void enableTransparentBlack(boolean flag) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("enableTransparentBlack.(Z)V", new Object[]{this, new Boolean(flag)});
            return;
        }
    }

    @Override
    public void enableTransparentWhite(boolean flag) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("enableTransparentWhite.(Z)V", new Object[]{this, new Boolean(flag)});
            return;
        }
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType componentType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (INavBarComponent) ipChange.ipc$dispatch("getComponent.(Lfliggyx/android/navbar/NavgationbarView$ComponentType;)Lfliggyx/android/navbar/base/INavBarComponent;", new Object[]{this, componentType});
        }
        return null;
    }

    /**
     * The bar is its own view, so callers get this instance.
     */
    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("getView.()Landroid/view/View;", new Object[]{this});
        }
        return this;
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType componentType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("removeComponent.(Lfliggyx/android/navbar/NavgationbarView$ComponentType;)V", new Object[]{this, componentType});
            return;
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBackgroundColor.(I)V", new Object[]{this, new Integer(color)});
            return;
        }
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> componentClass, NavgationbarView.ComponentType type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("setComponent.(Ljava/lang/Class;Lfliggyx/android/navbar/NavgationbarView$ComponentType;)Lfliggyx/android/navbar/base/INavBarComponent;", new Object[]{this, componentClass, type});
        }
        return null;
    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType type, int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setComponentVisibility.(Lfliggyx/android/navbar/NavgationbarView$ComponentType;I)V", new Object[]{this, type, new Integer(visibility)});
            return;
        }
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean flag) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDisableThemeWhenOffsetStart.(Z)V", new Object[]{this, new Boolean(flag)});
            return;
        }
    }

    @Override
    public void setMiddleImageTitle(int resId, int colorResId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleImageTitle.(II)V", new Object[]{this, new Integer(resId), new Integer(colorResId)});
            return;
        }
    }

    @Override
    public void setMiddleImageTitle(Drawable drawable, Drawable colorDrawable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleImageTitle.(Landroid/graphics/drawable/Drawable;Landroid/graphics/drawable/Drawable;)V", new Object[]{this, drawable, colorDrawable});
            return;
        }
    }

    @Override
    public void setMiddleImageTitle(String url, String darkModeUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMiddleImageTitle.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, url, darkModeUrl});
            return;
        }
    }

    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IZenvelixSearchComponent) ipChange.ipc$dispatch("setSearchComponent.()Lfliggyx/android/navbar/components/IZenvelixSearchComponent;", new Object[]{this});
        }
        return null;
    }

    @Override
    public IZenvelixTabComponent setTabComponent(boolean immersive, ViewPager pager) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IZenvelixTabComponent) ipChange.ipc$dispatch("setTabComponent.(ZLandroidx/viewpager/widget/ViewPager;)Lfliggyx/android/navbar/components/IZenvelixTabComponent;", new Object[]{this, new Boolean(immersive), pager});
        }
        return null;
    }

    @Override
    public void setTitleBarRangeOffset(float offset) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitleBarRangeOffset.(F)V", new Object[]{this, new Float(offset)});
            return;
        }
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ZenvelixTitleComponent) ipChange.ipc$dispatch("setTitleComponent.()Lfliggyx/android/navbar/impl/components/title/ZenvelixTitleComponent;", new Object[]{this});
        }
        return null;
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IZenvelixMsgBoxComponent) ipChange.ipc$dispatch("showMsgBox.()Lfliggyx/android/navbar/components/IZenvelixMsgBoxComponent;", new Object[]{this});
        }
        return null;
    }

    @Override
    public boolean switchMiddleComponent(INavBarComponent component, boolean isForwardDirection, boolean force) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("switchMiddleComponent.(Lfliggyx/android/navbar/base/INavBarComponent;ZZ)Z", new Object[]{this, component, new Boolean(isForwardDirection), new Boolean(force)});
        }
        return false;
    }

    /**
     * The cast to T is erased at runtime, so the throwable is rethrown as it is, checked or not,
     * without wrapping. The RuntimeException return type lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Theme listener that ThemeManager holds in place of the view. The SoftReference keeps that
     * registration from holding the view strongly, and onThemeUpdate does nothing once the
     * reference is cleared.
     */
    public static class InnerThemeUpdateCallback implements ThemeUpdateCallback {
        public static transient volatile IpChange $ipChange;

        private SoftReference<NavBarGhostViewImpl> ownerRef;

        static {
            ReportUtil.a(-480307842);
            ReportUtil.a(-1599827266);
        }

        public InnerThemeUpdateCallback(NavBarGhostViewImpl view) {
            ownerRef = new SoftReference<NavBarGhostViewImpl>(view);
        }

        @Override
        public void onThemeUpdate() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.()V", new Object[]{this});
                return;
            }

            // Reads the reference once, so the view cannot be cleared between the null check and
            // applyTheme. The theme is applied on whatever thread ThemeManager calls from.
            NavBarGhostViewImpl container = ownerRef.get();
            if (container != null) {
                container.applyTheme();
            }
        }
    }

    /**
     * Gives ipc$super access to RelativeLayout's versions of these methods, which a call through
     * the instance would route to the overrides above.
     */
    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private Drawable super$getBackground() {
        return super.getBackground();
    }
}
