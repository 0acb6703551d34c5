/*
 * Turns this vertical layout into a panel that the user drags up and down by changing its
 * translationY between 0 and mMaxHeight - mMinHeight. onInterceptTouchEvent decides when a gesture
 * that began on the child list should be taken from it. onTouchEvent then moves the panel with the
 * finger and, on release after a real drag, animates it to a resting position and flips the expand
 * flag. Both handlers share the start-point and last-Y fields, so a DOWN recorded during
 * interception is the baseline for the moves that follow. Nothing is intercepted until
 * setCurrentFragment supplies a fragment with a list.
 */
package com.taobao.trip.commonbusiness.ui.ask;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoFragment;
import com.taobao.trip.commonui.util.UIUtils;

public class FoldableLinearLayout extends LinearLayout {
    /**
     * Current fold state; it flips on each release that follows a drag and is reported through the
     * listener, while setExpandState changes it without moving the view.
     */
    private boolean mIsExpand = false;
    private IExpandStateListener mExpandStateListener;
    /**
     * With mMinHeight, bounds translationY to 0..(mMaxHeight - mMinHeight); the setters replace
     * the constructor values, and the next drag uses the new range.
     */
    private int mMaxHeight;
    private int mMinHeight;
    
    // 触摸相关变量
    private float mInitialRawX;
    private float mInitialRawY;
    /**
     * Y of the previous MOVE, so each move applies only the step since the last event instead of
     * the total distance from DOWN.
     */
    private float mLastRawY;
    private int mTouchSlop;
    /**
     * Set once the finger has moved beyond the touch slop from the DOWN point, and cleared only by
     * the next DOWN.
     */
    private boolean mIsMoving;
    private IPhotoFragment mCurrentFragment;
    /**
     * Only onTouchEvent checks this flag; interception still runs while it is set.
     */
    private boolean mDisableTouch = false;
    
    public void setDisableTouch(boolean flag) {
        this.mDisableTouch = flag;
    }
    
    public void setExpandStateListener(IExpandStateListener listener) {
        this.mExpandStateListener = listener;
    }

    public void setMinHeight(int minHeight) {
        this.mMinHeight = minHeight;
    }

    public void setExpandState(boolean isExpand) {
        this.mIsExpand = isExpand;
    }
    
    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }

    public FoldableLinearLayout(Context context) {
        super(context);
        initDimensions();
    }

    public FoldableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public FoldableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }
    
    /**
     * Example: on a 2000px-tall screen mMaxHeight is 1600, and if the dimension resolves to 400px
     * the panel moves within 0..1200px.
     */
    private void initDimensions() {
        mMinHeight = (int) getContext().getResources().getDimension(R.dimen.fb_folding_min_height);
        mMaxHeight = (int) (UIUtils.getScreenHeight(getContext()) * 0.8);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without a fragment or list there is no scroll position to test, so the default behaviour
        // is used and the panel never takes touches from its children.
        RecyclerView targetView = mCurrentFragment != null ? 
                (RecyclerView) mCurrentFragment.getRecyclerView() : null;
        
        if (targetView == null) {
            return super.onInterceptTouchEvent(event);
        }
    
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸起始点
                mInitialRawX = event.getRawX();
                mInitialRawY = event.getRawY();
                mLastRawY = event.getRawY();
                // Recorded here because once a later MOVE is intercepted, onTouchEvent gets only
                // MOVE and UP and relies on these values.
                mIsMoving = false;
                break;
                
            case MotionEvent.ACTION_MOVE:
                // 检查手指是否移动了 RAW_X 和 RAW_Y
                float deltaX = event.getRawX() - mInitialRawX;
                float deltaY = event.getRawY() - mInitialRawY;
                // Straight-line distance from DOWN, so a sideways or diagonal drag also counts as
                // movement.
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                
                // 设定一个阈值，当移动距离超过这个值时才认为是拖动
                if (distance > mTouchSlop) {
                    mIsMoving = true;
                }
                
                // 收起状态的拦截
                if (mIsMoving && !mIsExpand) {
                    return true; // 阻止事件传递到子视图
                } else if (mIsMoving && mIsExpand && deltaY > 0) {
                    // 目标视图是否到达顶部
                    boolean isAtTop = !ViewCompat.canScrollVertically(targetView, -1);
                    if (isAtTop) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisableTouch) {
            return super.onTouchEvent(event); // 禁用时交给父类处理
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸起始点
                mInitialRawX = event.getRawX();
                mInitialRawY = event.getRawY();
                mLastRawY = event.getRawY();
                mIsMoving = false;
                // Returning true on DOWN keeps this view as the target for the rest of the
                // gesture.
                return true;
                
            case MotionEvent.ACTION_MOVE:

                // 检查手指是否移动了 RAW_X 和 RAW_Y
                float deltaX = event.getRawX() - mInitialRawX;
                float deltaY = event.getRawY() - mInitialRawY;
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                
                // 设定一个阈值，当移动距离超过这个值时才认为是拖动
                if (distance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mIsMoving = true;
                }
                // 计算手指移动的垂直距离
                float currentRawY = event.getRawY();
                // Incremental step: with translation 100 and a 30px downward step the new value is
                // 130, and the clamp below then limits it.
                float deltaAdjusted = currentRawY - mLastRawY;
                mLastRawY = currentRawY;
                
                // 更新 translationY
                float newTranslationY = getTranslationY() + deltaAdjusted;
                
                // 确保 translationY 在合理范围内
                float minTranslationY = 0;
                float maxTranslationY = mMaxHeight - mMinHeight;
                
                // 限制 translationY 在最小和最大值之间
                newTranslationY = Math.max(newTranslationY, minTranslationY);
                newTranslationY = Math.min(newTranslationY, maxTranslationY);
                
                // 设置 translationY
                setTranslationY(newTranslationY);
    
                return true;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A tap, or any gesture that never passed the slop, leaves the position and state
                // unchanged.
                if (!mIsMoving) {
                    return true;
                }

                // 根据当前状态决定最终translationY值
                float targetTranslationY = mIsExpand ? mMaxHeight - mMinHeight : 0;
                
                // 创建动画，从当前translationY值过渡到目标值
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 
                        getTranslationY(), targetTranslationY);
                animator.setDuration(300); // 动画时长300ms
                animator.start();
                // The flag flips right after the animation starts, and the listener receives the
                // new value.
                mIsExpand = !mIsExpand;
                if (mExpandStateListener != null) {
                    mExpandStateListener.onExpandStateChanged(mIsExpand);
                }
                // 事件处理完成，返回true
                return true;
        }
        
        // 如果以上都不是关注的事件类型，调用super处理
        return super.onTouchEvent(event);
    }
    
    // 用于设置当前使用的Fragment
    public void setCurrentFragment(IPhotoFragment fragment) {
        // Supplies the list that onInterceptTouchEvent checks; passing null turns interception
        // off.
        this.mCurrentFragment = fragment;
    }
}
