/*
 * Implements one tab of a bottom tab bar as a FrameLayout that inflates a layout holding a label,
 * a static icon, a custom icon, a badge view and a Lottie view. Callers set colors, labels, icons
 * (as drawables or URLs) and an optional Lottie path, then call initialise, which builds the
 * icon's selected/normal state drawable and the label's color state list. select and unSelect flip
 * the tab's own selected flag, swap label text and color, and choose between the Lottie animation
 * and a scale bounce on the static icon. An optional ConfigIconItem is told of each selection
 * change, and setTabWidth stores a horizontal offset that setPointMargin later adds to the badge
 * position.
 */
package mivevan.android.uikit.bottomtabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.core.graphics.drawable.DrawableCompat;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;
import mivevan.android.uikit.lottieview.ZenvelixLottieView;
import mivevan.android.uniapi.UniApi;

import java9.util.concurrent.CompletableFuture;

public class BottomTabBarTab extends FrameLayout {

    /**
     * One interpolator shared by every tab; tension 4 makes each keyframe step of the select
     * bounce overshoot its target before settling.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    protected TextView mBadgePointView;
    protected ImageView mCustomIconView;
    protected ImageView mIconView;
    protected TextView mLabelView;
    protected int mBackgroundColor;
    protected Drawable mNormalIcon;
    protected int mNormalColor;
    protected String mNormalIconUrl;
    protected String mNormalLabel;
    protected int mPosition;
    protected int mSelectedColor;
    protected Drawable mSelectedIcon;
    protected String mSelectedIconUrl;
    protected String mSelectedLabel;
    private ConfigIconItem iconComponent;
    private BadgePointItem badgePointComponent;
    /**
     * Tab selection is tracked here rather than in View's own selected state; isSelected returns
     * this flag, while child views get View.setSelected so their state lists switch.
     */
    private boolean selected;
    private ZenvelixLottieView lottieView;
    private String lottiePath;
    /**
     * Keeps repeated setLottiePath calls from registering the Lottie listener more than once.
     */
    private boolean lottieListenerAdded;
    /**
     * Kept so a new select can cancel a bounce that is still running before starting another.
     */
    private AnimatorSet iconAnimatorSet;
    /**
     * Pixel shift added to the badge's left margin; derived in setTabWidth and zero until it is
     * called.
     */
    private int pointOffset;

    public BottomTabBarTab(Context context) {
        this(context, null);
    }

    public BottomTabBarTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Null views are skipped, and any exception is logged instead of thrown. Clearing the view's
     * animation first keeps a running view animation from overriding the new visibility.
     */
    private void setVisibilitySafely(View view, int visibility) {
        try {
            if (view != null) {
                view.clearAnimation();
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("setViewVisiable", e.getMessage(), e);
        }

    }

    public TextView getBadgePointView() {
        return mBadgePointView;
    }

    public ImageView getCustomIconView() {
        return mCustomIconView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public TextView getLabelView() {
        return mLabelView;
    }

    public String getNormalIconUrl() {
        return mNormalIconUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public String getSelectedIconUrl() {
        return mSelectedIconUrl;
    }

    void init() {
        // Default size is full width and 55 dp tall, pinned to the bottom of a LinearLayout
        // parent; setTabWidth later replaces these params with a fixed width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.dip2px(getContext(), 55));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        // attachToRoot is true, so the returned view is this tab and the lookups below search its
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.uikit_bottomtabbar_tab, this, true);
        mLabelView = view.findViewById(R.id.label);
        mIconView = view.findViewById(R.id.icon);
        mBadgePointView = view.findViewById(R.id.unread);
        mCustomIconView = view.findViewById(R.id.custom_icon_view);
        lottieView = view.findViewById(R.id.lottie_animator_view);
        lottieView.loop(false);
    }

    /**
     * Should run after colors and icons are set, since it reads them to build the state drawable
     * and the color list. Subclasses overriding it must call through.
     */
    @CallSuper
    public void initialise() {
        setIconView();
        mLabelView.setSelected(selected);
        // Android picks the first matching state set, so the selected entry must precede the
        // unselected one; the empty set comes last as the fallback for any other state, using the
        // normal color.
        ColorStateList textColorStateList = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}, {}},
                new int[]{mSelectedColor, mNormalColor, mNormalColor});
        mLabelView.setTextColor(textColorStateList);
        if (selected) {
            if (iconComponent != null) {
                iconComponent.onSelected();
            }
        } else {
            if (iconComponent != null) {
                iconComponent.onUnselected();
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks the tab selected, notifies the icon component and shows the selected label in the
     * selected color. A non-empty Lottie path plays the Lottie animation in place of the static
     * icon; otherwise the static icon gets a 280 ms scale bounce.
     */
    public void select() {
        selected = true;
        if (iconComponent != null) {
            iconComponent.onSelected();
        }
        // A plain color replaces the color state list from initialise until initialise runs again.
        mLabelView.setTextColor(mSelectedColor);
        mLabelView.setText(mSelectedLabel);

        if (!TextUtils.isEmpty(lottiePath)) {
            setVisibilitySafely(lottieView, View.VISIBLE);
            setVisibilitySafely(mIconView, View.GONE);
            lottieView.setAnimation(lottiePath, true);
        } else {
            lottieView.cancelAnimation();
            setVisibilitySafely(lottieView, View.GONE);
            setVisibilitySafely(mIconView, View.VISIBLE);
            //曝光挤压动画
            if (null != iconAnimatorSet) {
                iconAnimatorSet.cancel();
            }
            // Resetting scale and stopping any ViewPropertyAnimator first means a bounce started
            // mid-bounce begins from 1 rather than from the interrupted scale.
            mIconView.setScaleX(1f);
            mIconView.setScaleY(1f);
            mIconView.animate().cancel();
            iconAnimatorSet = new AnimatorSet();
            // Keyframes 1, 1.1, 1, 1.1 give two pulses in 280 ms and end enlarged; the listener
            // below snaps the scale back to 1 when the set ends or is cancelled.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIconView, View.SCALE_Y, 1f, 1.1f, 1f, 1.1f);
            scaleY.setDuration(280);
            scaleY.setInterpolator(overshootInterpolator);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIconView, View.SCALE_X, 1f, 1.1f, 1f, 1.1f);
            scaleX.setDuration(280);
            scaleX.setInterpolator(overshootInterpolator);
            iconAnimatorSet.playTogether(scaleY, scaleX);
            iconAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIconView.setScaleX(1f);
                    mIconView.setScaleY(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIconView.setScaleX(1f);
                    mIconView.setScaleY(1f);
                }
            });
            iconAnimatorSet.start();
        }
        try {
            // Switches the state-list drawable built in setIconView to its selected entry.
            mIconView.setSelected(true);
        } catch (Exception e) {
        }
    }

    /**
     * Both arguments are ignored; the call only rebuilds the icon through setIconView.
     */
    public void setAnchorStatus(Drawable drawable, boolean isShow) {
        setIconView();
    }

    public void setBadgePointComponent(BadgePointItem badgePointComponent) {
        this.badgePointComponent = badgePointComponent;
    }

    /**
     * A null drawable leaves the current custom icon unchanged.
     */
    public void setCustomIcon(Drawable drawable) {
        if (drawable != null) {
            mCustomIconView.setImageDrawable(drawable);
        }
    }

    public void setIconComponent(ConfigIconItem iconComponent) {
        this.iconComponent = iconComponent;
    }

    /**
     * A set normal drawable is used directly; only when mNormalIcon is null and a normal URL is
     * set are the icons loaded through Phenix, with the drawable built once the loads report back.
     * The selected entry falls back to the normal icon whenever no selected icon exists.
     */
    public void setIconView() {
        if (mNormalIcon != null) {
            try {
                mIconView.setSelected(selected);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, mNormalIcon);
                stateListDrawable.addState(new int[]{}, mNormalIcon);
                mIconView.setImageDrawable(stateListDrawable);
            } catch (Exception e) {
                UniApi.getLogger().e("setIconView", e);
                try {
                    mIconView.setImageDrawable(mNormalIcon);
                } catch (Exception e2) {
                    UniApi.getLogger().e("setIconView2", e2);
                }
            }
        } else if (!TextUtils.isEmpty(mNormalIconUrl)) {
            CompletableFuture<Boolean> normalIconFuture = new CompletableFuture<Boolean>();
            PhenixCreator creator = Phenix.v().A(mNormalIconUrl);
            creator.H(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Only an event whose d() is non-null and whose f() is false stores the
                    // drawable and completes the future; any other success event leaves the wait
                    // open.
                    if (event.d() != null && !event.f()) {
                        // Storing into mNormalIcon also means a later setIconView call takes the
                        // drawable branch instead of loading the URL again.
                        mNormalIcon = event.d();
                        normalIconFuture.complete(true);
                    }
                    return true;
                }
            });
            creator.k();

            CompletableFuture<Boolean> selectedIconFuture = new CompletableFuture<Boolean>();
            if (!TextUtils.isEmpty(mSelectedIconUrl)) {
                PhenixCreator creatorSelected = Phenix.v().A(mSelectedIconUrl);
                creatorSelected.H(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.d() != null && !event.f()) {
                            mSelectedIcon = event.d();
                            selectedIconFuture.complete(true);
                        }
                        return true;
                    }
                });
                // A selected icon that fails to load leaves the normal one standing in for it.
                creatorSelected.j(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        selectedIconFuture.complete(false);
                        return true;
                    }
                });
                creatorSelected.k();
            } else {
                // With no selected URL, selectedIconFuture is set here so the combined wait does not depend
                // on a second load.
                selectedIconFuture.complete(true);
            }

            // Build the state drawable once both icons have been loaded, or the selected one failed
            CompletableFuture<Void> all = CompletableFuture.allOf(normalIconFuture, selectedIconFuture);
            // The callback runs on the thread that completes the last of the two futures, or at
            // once if both are already done.
            all.whenComplete((s, throwable) -> {
                try {
                    mIconView.setSelected(selected);
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // mSelectedIcon stays null when the selected load failed or no selected URL
                    // was given, so the selected entry shows the normal icon.
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
                    stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, mNormalIcon);
                    stateListDrawable.addState(new int[]{}, mNormalIcon);
                    mIconView.setImageDrawable(stateListDrawable);
                } catch (Exception e) {
                    UniApi.getLogger().e("setIconView", e);
                    mIconView.setImageDrawable(mNormalIcon);
                }
            });
        }
    }

    public void setItemBackgroundColor(int color) {
        this.mBackgroundColor = color;
    }

    /**
     * The stored path takes effect on the next select; playback starts right away only when the
     * path is non-empty and the tab is already selected. Otherwise the Lottie view is hidden and
     * the static icon shown.
     */
    public void setLottiePath(String lottiePath) {
        this.lottiePath = lottiePath;
        if (!TextUtils.isEmpty(lottiePath) && selected) {
            setVisibilitySafely(lottieView, View.VISIBLE);
            if (!lottieListenerAdded) {
            lottieListenerAdded = true;
            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The static icon is hidden when playback starts rather than when the path is
                    // set, so it stays visible until the animation begins.
                    setVisibilitySafely(mIconView, View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Stops playback when it ends; the Lottie view itself stays visible.
                    lottieView.cancelAnimation();
                }

            });
            }
            lottieView.setAnimation(lottiePath, true);
        } else {
            lottieView.cancelAnimation();
            setVisibilitySafely(lottieView, View.GONE);
            setVisibilitySafely(mIconView, View.VISIBLE);
        }
    }

    /**
     * Applies the color to the label at once as a plain color, replacing any state list from
     * initialise; the stored value is also used by unSelect and the next initialise.
     */
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        mLabelView.setTextColor(normalColor);
    }

    public void setNormalIcon(Drawable icon) {
        // Wrapped through DrawableCompat so tinting behaves the same across API levels; a non-null
        // drawable here makes setIconView ignore the URLs.
        mNormalIcon = DrawableCompat.wrap(icon);
    }

    public void setNormalIconUrl(String url) {
        mNormalIconUrl = url;
    }

    /**
     * The title shows at once only while the tab is unselected; otherwise it appears on the next
     * unSelect.
     */
    public void setNormalLabel(String title) {
        mNormalLabel = title;
        if (!selected)
            mLabelView.setText(title);
    }

    /**
     * Margins arrive in dp and are converted to pixels, then pointOffset, already in pixels, is
     * added to the left one. Example at density 3 with a 360 px tab: pointOffset is 97, so
     * leftMargin 20 gives 60 + 97 = 157 px and topMargin 4 gives 12 px. Call setTabWidth first or
     * the offset is 0; nothing changes unless the badge has FrameLayout params.
     */
    public void setPointMargin(int leftMargin, int topMargin) {

        ViewGroup.LayoutParams param = mBadgePointView.getLayoutParams();
        if (param != null && param instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) param;
            frameLayoutParams.leftMargin = (int) (UiUtils.dip2px(getContext(), leftMargin) + pointOffset);
            frameLayoutParams.topMargin = (int) (UiUtils.dip2px(getContext(), topMargin));
            mBadgePointView.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * Each dimension is converted from dp to pixels, except WRAP_CONTENT, which passes through
     * unchanged so the badge sizes to its content. Example at density 2: width 16 becomes 32 px.
     */
    public void setPointSize(int width, int height) {
        ViewGroup.LayoutParams param = mBadgePointView.getLayoutParams();
        if (param != null && param instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) param;
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                frameLayoutParams.width = width;
            } else {
                frameLayoutParams.width = (int) (UiUtils.dip2px(getContext(), width));
            }
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                frameLayoutParams.height = height;
            } else {
                frameLayoutParams.height = (int) (UiUtils.dip2px(getContext(), height));
            }
            mBadgePointView.setLayoutParams(frameLayoutParams);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setSelectedIcon(Drawable icon) {
        mSelectedIcon = DrawableCompat.wrap(icon);
    }

    public void setSelectedIconUrl(String url) {
        mSelectedIconUrl = url;
    }

    public void setSelectedLabel(String selectedLabel) {
        // The text shows at once only while selected; otherwise it appears on the next select.
        mSelectedLabel = selectedLabel;
        if (selected)
            mLabelView.setText(selectedLabel);
    }

    public void setTabWidth(int width) {
        // Replaces the params from init, keeping the 55 dp height and bottom gravity but with a
        // fixed pixel width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.dip2px(getContext(), 55));
        // Half the width beyond 55 dp. Example: width 360 px at density 3 makes 55 dp = 165 px, so
        // (360 - 165) / 2 = 97 after integer division. A tab narrower than 55 dp gives a negative
        // offset.
        pointOffset = (width - (int) UiUtils.dip2px(getContext(), 55)) / 2;
        params.gravity = Gravity.BOTTOM;
        params.width = width;
        setLayoutParams(params);
    }

    /**
     * Reverses select: stops Lottie, shows the static icon, restores the normal label text and
     * color, and clears the icon's selected state so its state list shows the normal drawable.
     */
    public void unSelect() {
        selected = false;
        if (iconComponent != null) {
            iconComponent.onUnselected();
        }
        lottieView.cancelAnimation();
        setVisibilitySafely(lottieView, View.GONE);
        setVisibilitySafely(mIconView, View.VISIBLE);
        mLabelView.setTextColor(mNormalColor);
        mLabelView.setText(mNormalLabel);
        mIconView.setSelected(false);

    }

}
