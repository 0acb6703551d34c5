package mivevan.android.uikit.bottomtabbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.taobao.trip.merchant.R;

import mivevan.android.appcompat.utils.UiUtils;

import java.util.ArrayList;

public class BottomTabBar extends LinearLayout implements WindowChangedReseter {

    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
    /**
     * tab切换监听器
     */
    private OnTabSelectedListener tabSelectedListener;
    /**
     * 选中前拦截
     */
    private InterruptedListener interruptedListener;
    /**
     * 当前选中的位置
     */
    private int selectedPosition = -1;
    /**
     * 初始化选中位置
     */
    private int firstSelectedPosition = -1;
    private int activeColor;
    private int inActiveColor;
    private int backgroundColor;
    private Drawable backgroundDrawable;
    private ViewPropertyAnimatorCompat animator;
    private int animationDuration = 500;

    ArrayList<BottomTabBarItem> mBottomNavigationItems = new ArrayList<>();
    ArrayList<BottomTabBarTab> mBottomNavigationTabs = new ArrayList<>();

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initLayout();
    }

    /**
     * Resets tab widths after the window changes.
     */
    public void onReset() {
        if (mBottomNavigationTabs != null && mBottomNavigationItems != null) {
            // Recomputes the per-tab width the same way initialise() does and applies it to tabs
            // already built.
            int containerWidth = (int) ((UiUtils.e(getContext()) - UiUtils.b(getContext(), 24)) / mBottomNavigationItems.size());
            for (BottomTabBarTab tabItem : mBottomNavigationTabs) {
                if (tabItem != null) {
                    tabItem.setTabWidth(containerWidth);
                }
            }
        }
    }

    /**
     * Hide the bottom navigation with animation.
     */
    public void hide() {
        // Slides the bar down by its own height, then sets it to GONE.
        animateOut(getHeight());
    }

    /**
     * Hide the bottom navigation with animation.
     */
    public void hide(int animationDuration) {
        // The duration is stored, so later show() and hide() calls also use it.
        this.animationDuration = animationDuration;
        animateOut(getHeight());
    }

    /**
     * Show the bottom navigation with animation.
     */
    public void show() {
        // Moves the bar back to translation 0. VISIBLE is set before the animation starts, so the
        // bar is shown while it slides in.
        setVisibility(View.VISIBLE);
        animator = ViewCompat.animate(this);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
        animator.translationY(0).start();
    }

    /**
     * @param color binds activeColor
     */
    public BottomTabBar setActiveColor(@ColorRes int color) {
        this.activeColor = getContext().getResources().getColor(color);
        return this;
    }

    /**
     * @param color binds activeColor eg: "#333333"
     */
    public BottomTabBar setActiveColor(String color) {
        // Color.parseColor throws IllegalArgumentException if the string is not a colour it
        // recognises.
        this.activeColor = Color.parseColor(color);
        return this;
    }

    /**
     * 设置默认选中的位置
     *
     * @param position 默认选中的位置
     */
    public BottomTabBar setFirstSelectedPosition(int position) {
        this.firstSelectedPosition = position;
        return this;
    }

    /**
     * @param color binds inActiveColor
     */
    public BottomTabBar setInActiveColor(@ColorRes int color) {
        this.inActiveColor = getContext().getResources().getColor(color);
        return this;
    }

    /**
     * @param color binds inActiveColor eg: "#FFFFFF"
     */
    public BottomTabBar setInActiveColor(String color) {
        this.inActiveColor = Color.parseColor(color);
        return this;
    }

    /**
     * @param color binds barBackgroundColor
     */
    public BottomTabBar setBarBackgroundColor(@ColorRes int color) {
        this.backgroundColor = getContext().getResources().getColor(color);
        this.setBackgroundColor(backgroundColor);
        return this;
    }

    /**
     * @param color binds barBackgroundColor eg: "#FFFFFF"
     */
    public BottomTabBar setBarBackgroundColor(String color) {
        this.backgroundColor = Color.parseColor(color);
        this.setBackgroundColor(backgroundColor);
        return this;
    }

    /**
     * @param drawable binds barBackgroundDrawable
     */
    public BottomTabBar setBarBackgroundDrawable(Drawable drawable) {
        // A null drawable is ignored. A stored drawable wins over backgroundColor in initialise().
        if (drawable != null) {
            this.backgroundDrawable = drawable;
            this.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public BottomTabBar setInterruptedListener(InterruptedListener interruptedListener) {
        this.interruptedListener = interruptedListener;
        return this;
    }

    /**
     * @param tabSelectedListener listener for tab change event
     */
    public BottomTabBar setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
        return this;
    }

    /**
     * returns the number of tabs
     */
    public int getTabSize() {
        return mBottomNavigationTabs.size();
    }

    /**
     * returns current selected position of tabs
     */
    public int getCurrentSelectedPosition() {
        // Returns 0 when nothing is selected, so that case looks the same as tab 0 being selected.
        if (selectedPosition > -1 && selectedPosition < mBottomNavigationTabs.size())
            return selectedPosition;
        return 0;
    }

    /**
     * returns current activeColor int
     */
    public int getActiveColor() {
        return activeColor;
    }

    /**
     * returns current InactiveColor int
     */
    public int getInActiveColor() {
        return inActiveColor;
    }

    /**
     * returns current BackgroundColor int
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * returns current BackgroundDrawable
     */
    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public BottomTabBarItem getBottomTabBarItem(int position) {
        // Only the upper bound is checked. A negative position makes ArrayList throw
        // IndexOutOfBoundsException.
        if (position < mBottomNavigationItems.size()) {
            return mBottomNavigationItems.get(position);
        } else {
            return null;
        }
    }

    public BottomTabBarTab getBottomTabBarTab(int position) {
        if (position < mBottomNavigationTabs.size()) {
            return mBottomNavigationTabs.get(position);
        } else {
            return null;
        }
    }

    /**
     * 将某个导航切换到选中状态
     *
     * @param position 位置
     */
    public void selectTab(int position) {
        selectTab(position, true);
    }

    /**
     * 选中某个导航
     *
     * @param position     位置
     * @param shouldNotify 是否回调监听器
     */
    public void selectTab(int position, boolean shouldNotify) {
        dispatchSelect(position, shouldNotify);
    }

    /**
     * Runs the interrupt check before the range check, so the listener also sees out-of-range
     * positions. Tab visuals change even when shouldCallListener is false; only the callbacks are
     * skipped.
     */
    final void dispatchSelect(int newPosition, boolean shouldCallListener) {
        if (null != interruptedListener && interruptedListener.isBeforeCheckInterrupted(newPosition)) {
            return;
        }
        if (newPosition >= mBottomNavigationTabs.size() || newPosition < 0) {
            return;
        }
        int preSelectedPosition = selectedPosition;
        // selectedPosition is -1 until the first selection, and again after clearAll(), so there
        // is no old tab to unselect.
        if (preSelectedPosition != newPosition) {
            if (preSelectedPosition != -1) {
                mBottomNavigationTabs.get(preSelectedPosition).unSelect();
            }
            BottomTabBarTab newSelectTab = mBottomNavigationTabs.get(newPosition);
            newSelectTab.select();
            selectedPosition = newPosition;
        }
        if (shouldCallListener && tabSelectedListener != null) {
            // Same position: only onTabReselected fires. New position: onTabPreSelected, then
            // onTabUnselected for the old tab if there was one, then onTabSelected, all after the
            // tab states have changed.
            if (preSelectedPosition == newPosition) {
                tabSelectedListener.onTabReselected(newPosition);
            } else {
                tabSelectedListener.onTabPreSelected(newPosition);
                if (preSelectedPosition != -1) {
                    tabSelectedListener.onTabUnselected(preSelectedPosition);
                }
                tabSelectedListener.onTabSelected(newPosition);
            }
        }
    }

    /**
     * @param item BottomBarItem which is added into array list
     */
    public BottomTabBar addItem(BottomTabBarItem item) {
        // Items take effect only at the next initialise(). Tabs already built stay as they are.
        mBottomNavigationItems.add(item);
        return this;
    }

    public BottomTabBar removeItem(BottomTabBarItem item) {
        mBottomNavigationItems.remove(item);
        return this;
    }

    /**
     * adds view into bottombarcontainer
     */
    public void initialise() {
        // With no items, existing views and tabs are left as they are.
        if (mBottomNavigationItems.isEmpty()) {
            return;
        }
        this.removeAllViews();
        mBottomNavigationTabs.clear();
        this.selectedPosition = -1;
        if (backgroundDrawable != null) {
            this.setBackgroundDrawable(backgroundDrawable);
        } else {
            this.setBackgroundColor(backgroundColor);
        }
        // Same split as onReset(). The 24 passed here equals the two 12-unit side paddings set in
        // initLayout(). Null items still count toward the divisor.
        final int containerWidth = (int) ((UiUtils.e(getContext()) - UiUtils.b(getContext(), 24)) / mBottomNavigationItems.size());
        for (final BottomTabBarItem item : mBottomNavigationItems) {
            BottomTabBarTab tabItem = new BottomTabBarTab(getContext());
            if (item == null) {
                continue;
            }
            // An item colour of 0 counts as unset and is filled from the bar colours. This writes
            // into the item itself, so bar colours set after initialise() do not reach tabs
            // already built.
            if (item.getSelectedColor(getContext()) == 0) {
                item.setSelectedColor(activeColor);
            }
            if (item.getNormalColor(getContext()) == 0) {
                item.setNormalColor(inActiveColor);
            }

            // The tab position is the tab's index in the tab list. Clicks pass this value to
            // dispatchSelect().
            tabItem.setPosition(mBottomNavigationTabs.size());
            tabItem.setTabWidth(containerWidth);
            tabItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomTabBarTab bottomTabBarTab = (BottomTabBarTab) v;
                    dispatchSelect(bottomTabBarTab.getPosition(), true);
                }
            });

            mBottomNavigationTabs.add(tabItem);

            Context context = tabItem.getContext();
            tabItem.setNormalLabel(item.getNormalLabel(context));
            tabItem.setSelectedLabel(item.getSelectedLabel(context));
            tabItem.setItemBackgroundColor(!TextUtils.isEmpty(null) ? UiUtils.f(null) : 0);
            tabItem.setSelectedColor(item.getSelectedColor(context));
            tabItem.setNormalColor(item.getNormalColor(context));
            tabItem.setSelectedIcon(null);
            tabItem.setSelectedIconUrl(item.getSelectedIconUrl());
            tabItem.setNormalIcon(item.getNormalIcon(context));
            tabItem.setNormalIconUrl(item.getNormalIconUrl());

            tabItem.mBadgePointView.setVisibility(GONE);
            tabItem.mCustomIconView.setVisibility(GONE);
            tabItem.mIconView.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(null)) {
                tabItem.setLottiePath(null);
            } else {
                tabItem.setLottiePath(null);
            }

            tabItem.initialise();
            this.addView(tabItem);
        }

        // The default selection runs only after every tab is added, and it notifies the listener.
        // Positions outside 0..tab count-1 are ignored.
        if (mBottomNavigationTabs.size() > firstSelectedPosition && firstSelectedPosition > -1) {
            //设置默认选中的位置
            selectTab(firstSelectedPosition, true);
        }
    }

    /**
     * clears all bottombaritem from bindervisibility.
     */
    public void clearAll() {
        this.removeAllViews();
        mBottomNavigationTabs.clear();
        mBottomNavigationItems.clear();
        this.setBackgroundColor(Color.TRANSPARENT);
        // Resetting this stops the next selection from calling unSelect on a tab that no longer
        // exists. firstSelectedPosition is kept.
        this.selectedPosition = -1;
    }

    private void animateOut(int duration) {
        animator = ViewCompat.animate(this);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
        animator.translationY(duration).start();
    }

    /**
     * initiates layout params
     */
    private void initLayout() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets children draw into the side padding.
        this.setClipToPadding(false);
        this.setPadding(UiUtils.b(getContext(), 12), 0, UiUtils.b(getContext(), 12), 0);
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(layoutParams);
    }

    /**
     * read attributes from xml files in case if its added.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Without attributes, active and inactive colours get the same default. Selection then
        // shows no colour change until the setters are used.
        if (attributeSet != null) {
            try {
                TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.E, 0, 0);
                activeColor = a.getColor(0, UiUtils.f("#3d3d3d"));
                inActiveColor = a.getColor(2, UiUtils.f("#3d3d3d"));
                backgroundColor = a.getColor(1, Color.WHITE);
                a.recycle();
            } catch (Throwable e) {
                Log.e("BottomTabBar", e.getMessage());
            }
        } else {
            activeColor = UiUtils.f("#3d3d3d");
            inActiveColor = UiUtils.f("#3d3d3d");
            backgroundColor = Color.WHITE;
        }
    }

    /**
     * Returning true stops the selection before any state or callback changes.
     */
    public interface InterruptedListener {
        /**
         * @param position the new tab selected position
         * @return true means intercept false means pass
         */
        public boolean isBeforeCheckInterrupted(int position);
    }

    public interface OnTabSelectedListener {

        /**
         * Called when a tab enters the selected state.
         *
         * @param position The position of the tab that was selected
         */
        void onTabSelected(int position);

        /**
         * Called when a tab exits the selected state.
         *
         * @param position The position of the tab that was unselected
         */
        void onTabUnselected(int position);

        /**
         * Called when a tab that is already selected is chosen again by the user.
         * Some applications may use this action to return to the top level of a category.
         *
         * @param position The position of the tab that was reselected.
         */
        void onTabReselected(int position);

        /**
         * Called when a tab enters the pre selected state.
         *
         * @param position The position of the tab that was pre selected
         */
        void onTabPreSelected(int position);
    }

}
