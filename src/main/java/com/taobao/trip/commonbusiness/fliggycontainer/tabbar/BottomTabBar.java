/*
 * Builds and runs a horizontal bar of tabs. Callers queue BottomTabBarItem data with addItem, set
 * colors, listeners and a first position, then call initialise. initialise creates one
 * BottomTabBarTab view per non-null item, gives each an equal share of the screen width minus the
 * side padding, and fills it through BottomTabBarHelper.refreshTabWithData. Taps go to
 * updateSelection, which lets the interrupt listener veto the change, swaps the select state of
 * the old and new tab views, and reports to the selection listener. mSelectedPosition indexes
 * mBottomNavigationTabs, with -1 meaning no tab is selected. hide and show slide the bar by its
 * own height, and onReset recomputes tab widths.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import com.taobao.trip.commonbusiness.fliggycontainer.WindowChangedReseter;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.merchant.R;

import java.util.ArrayList;

public class BottomTabBar extends LinearLayout implements WindowChangedReseter {
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    private static final int DEFAULT_ANIMATION_DURATION = 500;
    private static final int DEFAULT_SELECTED_POSITION = -1;
    /**
     * Side padding in dp, applied to both the left and right edges; the tab width calculation
     * subtracts it twice.
     */
    private static final int PADDING_WIDTH = 12;
    /**
     * Items are the caller's data and tabs are the views that initialise builds from them. Null
     * items get no tab, so the two lists can differ in length and index.
     */
    ArrayList<BottomTabBarItem> mBottomNavigationItems = new ArrayList<>();
    ArrayList<BottomTabBarTab> mBottomNavigationTabs = new ArrayList<>();
    private OnTabSelectedListener mTabSelectedListener;
    private InterruptedListener mInterruptedListener;
    private ViewPropertyAnimatorCompat mTranslationAnimator;
    /**
     * Index of the selected tab in mBottomNavigationTabs, or -1 before any selection and after a
     * rebuild.
     */
    private int mSelectedPosition;
    /**
     * Selected automatically at the end of initialise when it is at least 0 and below the tab
     * count; the default of -1 selects nothing.
     */
    private int mFirstSelectedPosition;
    private int mBackgroundColor;
    private int mActiveColor;
    private int mInActiveColor;
    private int mAnimationDuration;
    private Drawable mBackgroundDrawable;
    public static interface OnTabSelectedListener{
        void onTabSelected(int position);
        void onTabUnselected(int position);
        void onTabReselected(int position);
        void onTabPreSelected(final int position);//called before the selection is reported

    }
    public static interface InterruptedListener{
        boolean isBeforeCheckInterrupted(final int position);//whether selecting this position is interrupted
    }

    public BottomTabBar(Context context) {
        this(context,null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        mFirstSelectedPosition = DEFAULT_SELECTED_POSITION;
        mAnimationDuration = DEFAULT_ANIMATION_DURATION;
        readStyleAttributes(context, attrs);
        configureLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        mFirstSelectedPosition = DEFAULT_SELECTED_POSITION;
        mAnimationDuration = DEFAULT_ANIMATION_DURATION;
        readStyleAttributes(context, attrs);
        configureLayout();
    }

    /**
     * Moves the bar down by height pixels over mAnimationDuration ms with a decelerating curve.
     * The view only becomes GONE when the end action runs after the slide.
     */
    private void animateOut(final int height) {
        mTranslationAnimator = ViewCompat.animate(this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
        mTranslationAnimator.translationY(height).start();
    }

    /**
     * With clipToPadding off, children may draw into the 12dp side padding instead of being cut at
     * it.
     */
    private void configureLayout() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setClipToPadding(false);
        setPadding(UIUtils.dip2px(getContext(), PADDING_WIDTH), 0, UIUtils.dip2px(getContext(), PADDING_WIDTH), 0);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
    }

    /**
     * Colors are read by raw styleable index: 0 is active, 2 is inactive and 1 is background. If
     * reading throws, the fields keep whatever they held, which is 0 for a new view.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            try {
                TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BottomTabBar, 0, 0);
                mActiveColor = array.getColor(0, ColorUtils.parseColor("#3d3d3d"));
                mInActiveColor = array.getColor(2, ColorUtils.parseColor("#3d3d3d"));
                mBackgroundColor = array.getColor(1, Color.WHITE);
                array.recycle();
            }catch (Throwable e){
                Log.e("BottomTabBar",e.getMessage());
            }
        }else{
            mActiveColor = ColorUtils.parseColor("#3d3d3d");
            mInActiveColor = ColorUtils.parseColor("#3d3d3d");
            mBackgroundColor = Color.WHITE;
        }
    }

    /**
     * The interrupt check runs before the bounds check, so the listener can see out-of-range
     * positions. Example: tab 1 selected, tab 3 tapped gives tab 1 unSelect and tab 3 select, then
     * onTabPreSelected(3), onTabUnselected(1) and onTabSelected(3). Tapping 3 again changes no
     * view and reports only onTabReselected(3). With fromUser false the views change but no
     * callback fires.
     */
    final void updateSelection(final int newPosition, boolean fromUser) {
        if (null != mInterruptedListener &&
                mInterruptedListener.isBeforeCheckInterrupted(newPosition)) {
            return;
        }
        // The position must be valid in both lists, so with null items the bound is the shorter
        // list.
        if (newPosition >= mBottomNavigationTabs.size() || newPosition >= mBottomNavigationItems.size() || newPosition < 0) {
            return;
        }
        int oldPosition = mSelectedPosition;
        if (mSelectedPosition != newPosition) {
            // On the first selection there is no previous tab to clear.
            if (mSelectedPosition!=DEFAULT_SELECTED_POSITION) {
                mBottomNavigationTabs.get(mSelectedPosition).unSelect();
            }
            mBottomNavigationTabs.get(newPosition).select();
            mSelectedPosition = newPosition;

        }
        if (fromUser && mTabSelectedListener!=null) {
            if (oldPosition == newPosition)
                mTabSelectedListener.onTabReselected(newPosition);
            else {
                mTabSelectedListener.onTabPreSelected(newPosition);
                if(oldPosition != DEFAULT_SELECTED_POSITION)
                    mTabSelectedListener.onTabUnselected(oldPosition);
                mTabSelectedListener.onTabSelected(newPosition);
            }
        }
    }


    public BottomTabBar addItem(BottomTabBarItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    /**
     * Resets the views, both lists and the selection, and makes the background transparent.
     * mFirstSelectedPosition, the stored drawable and the colors are kept.
     */
    public void clearAll() {
        removeAllViews();
        mBottomNavigationTabs.clear();
        mBottomNavigationItems.clear();
        setBackgroundColor(0);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
    }


    public int getActiveColor() {
        return mActiveColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }

    public BottomTabBarItem getBottomTabBarItem(int position) {
        if(position < mBottomNavigationItems.size()){
            return mBottomNavigationItems.get(position);
        }
        return null;
    }

    /**
     * Returns null for a position at or past the end of the tab list.
     */
    public BottomTabBarTab getBottomTabBarTab(int position) {
        if(position < mBottomNavigationTabs.size()){
            return mBottomNavigationTabs.get(position);
        }
        return null;
    }

    public  int getCurrentSelectedPosition(){
        // Returns 0 when nothing is selected, so callers cannot tell "no selection" from "first
        // tab".
        return (mSelectedPosition > DEFAULT_SELECTED_POSITION && mSelectedPosition < mBottomNavigationTabs.size()) ? mSelectedPosition : 0;
    }



    public int getInActiveColor() {
        return mInActiveColor;
    }

    public int getTabSize() {
        return mBottomNavigationTabs.size();
    }

    public void hide() {
        animateOut(getHeight());
    }

    /**
     * The new duration is stored and used by every later show and hide.
     */
    public void hide(final int animationDuration) {
        mAnimationDuration = animationDuration;
        animateOut(getHeight());
    }

    /**
     * The early return on an empty list also avoids a division by zero in the width. Each call
     * discards the old tabs and the selection. Example: a 1080 px screen at density 3 with 4 items
     * gives (1080 - 72) / 4 = 252 px per tab. Null items still count in the divisor, so they leave
     * unused width.
     */
    public void initialise() {
        if (mBottomNavigationItems.isEmpty())return;
        removeAllViews();
        mBottomNavigationTabs.clear();
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        if (null != mBackgroundDrawable) {
            setBackgroundDrawable(mBackgroundDrawable);
        } else {
            setBackgroundColor(mBackgroundColor);
        }
        int tabWidth = (int) ((UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), PADDING_WIDTH * 2)) / mBottomNavigationItems.size());
        for (BottomTabBarItem item : mBottomNavigationItems) {
            BottomTabBarTab bottomTab = new BottomTabBarTab(getContext());
            if (null == item) {
                continue;
            }
            // A color of 0 is treated as unset and replaced by the bar's color, so an item set to
            // fully transparent black also takes the bar color.
            if (item.getSelectedColor(getContext()) == 0) {
                item.setSelectedColor(mActiveColor);
            }
            if (item.getNormalColor(getContext()) == 0) {
                item.setNormalColor(mInActiveColor);
            }
            // The position is the tab's index in the tab list, so null or repeated items do not
            // shift it.
            bottomTab.setPosition(mBottomNavigationTabs.size());
            // The click listener reads this stored position back, so a tab always reports its own
            // index in mBottomNavigationTabs.
            bottomTab.setTabWidth(tabWidth);
            bottomTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomTabBarTab bottomTab = (BottomTabBarTab) v;
                    updateSelection(bottomTab.getPosition(), true);
                }
            });
            mBottomNavigationTabs.add(bottomTab);
            BottomTabBarHelper.refreshTabWithData(item,bottomTab);
            addView(bottomTab);
        }
        // fromUser is true here, so the selection listener receives the pre-select and select
        // callbacks for the initial tab.
        if (mBottomNavigationTabs.size() > mFirstSelectedPosition && mFirstSelectedPosition > -1) {
            selectTab(mFirstSelectedPosition, true);
        }

    }


    @Override
    public void onReset() {
        if(null != mBottomNavigationTabs && null != mBottomNavigationItems){
            // Divides by the current item count, which can differ from the number of built tabs if
            // items were added or removed after initialise.
            int tabWidth = (int) ((UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), PADDING_WIDTH * 2)) / mBottomNavigationItems.size());
            for(BottomTabBarTab bottomTab:mBottomNavigationTabs){
                if(null != bottomTab){
                    bottomTab.setTabWidth(tabWidth);
                }
            }
        }
    }

    /**
     * Only the data list changes; the tab view stays until the next initialise.
     */
    public BottomTabBar removeItem(BottomTabBarItem item) {
        mBottomNavigationItems.remove(item);
        return this;
    }

    public void selectTab(int newPosition) {
        selectTab(newPosition, true);
    }

    public void selectTab(int newPosition, boolean fromUser) {
        updateSelection(newPosition, fromUser);
    }

    public BottomTabBar setActiveColor(@ColorRes int color) {
        // Affects only tabs built by a later initialise, and only for items whose own selected
        // color is 0.
        mActiveColor = getContext().getResources().getColor(color);
        return this;
    }

    public BottomTabBar setActiveColor(String color) {
        mActiveColor = Color.parseColor(color);
        return this;
    }

    public BottomTabBar setBarBackgroundColor(@ColorRes int color) {
        mBackgroundColor = getContext().getResources().getColor(color);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    public BottomTabBar setBarBackgroundColor(String color) {
        mBackgroundColor = Color.parseColor(color);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    public BottomTabBar setBarBackgroundDrawable(Drawable backgroundDrawable) {
        // A null drawable is ignored, so a stored drawable cannot be cleared this way. initialise
        // prefers it over mBackgroundColor.
        if (null != backgroundDrawable) {
            this.mBackgroundDrawable = backgroundDrawable;
            setBackgroundDrawable(mBackgroundDrawable);
        }
        return this;
    }

    public BottomTabBar setFirstSelectedPosition(int position) {
        mFirstSelectedPosition = position;
        return this;
    }

    public BottomTabBar setInActiveColor(@ColorRes int color) {
        mInActiveColor = getContext().getResources().getColor(color);
        return this;
    }
    public BottomTabBar setInActiveColor(String color) {
        mInActiveColor = Color.parseColor(color);
        return this;
    }

    public BottomTabBar setInterruptedListener(InterruptedListener listener){
        mInterruptedListener =listener;
        return this;
    }

    public BottomTabBar setTabSelectedListener(OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
        return this;
    }

    /**
     * Undoes animateOut(). VISIBLE is set before the slide starts, so the bar is shown during the
     * animation.
     */
    public void show() {
        setVisibility(VISIBLE);
        mTranslationAnimator = ViewCompat.animate(this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
        mTranslationAnimator.translationY(0).start();
    }



}
