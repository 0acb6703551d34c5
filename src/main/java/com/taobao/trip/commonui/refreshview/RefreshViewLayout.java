/*
 * Moves the content view by a shared offset: positive opens the header above it, negative the
 * footer below it, and setOffset keeps the content's translation and both clip heights in step. A
 * drag is taken over only when the content can't scroll further toward the pull; each move halves
 * the finger's travel, and updatePullState switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH
 * at the trigger height. On release the header or footer either goes to REFRESHING, held open at
 * its trigger height while the listener is called, or returns to DONE and closes. While either one
 * is refreshing no drag starts, until stopPullDownRefresh or stopPullUpRefresh closes it.
 */
package com.taobao.trip.commonui.refreshview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a scrolling content view with a header above it and a footer below it. When the content
 * is at its top, pulling down moves it down and opens the header; at its bottom, pulling up opens
 * the footer. Let go past the header's trigger height, the header stays open and the listener is
 * told to refresh, until stopPullDownRefresh (stopPullUpRefresh for the footer); otherwise it
 * closes again.
 */
public class RefreshViewLayout extends FrameLayout {

    /**
     * A header or footer in NOMORE stays in it: updatePullState and release leave its state alone.
     */
    public enum PullRefreshState {
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NOMORE, DONE
    }

    public interface OnPullDownRefreshListener {
        void onPullDownRefresh();
    }

    public interface OnPullUpRefreshListener {
        void onPullUpRefresh();
    }

    /**
     * A header or footer. Its view is made once by getPullRefreshView; the layout shows as much of
     * it as has been pulled open (the clip height).
     */
    public static abstract class BasePullRefreshView {
        private final Context context;
        private View contentView;
        /**
         * -1 until the first measure.
         */
        private int contentHeight = -1;
        private PullRefreshState state = PullRefreshState.DONE;

        public BasePullRefreshView(Context context) {
            this.context = context;
        }

        protected abstract View getPullRefreshView();

        public Context getContext() {
            return context;
        }

        /**
         * The activity the context belongs to; null when there is none.
         */
        public Activity getActivity() {
            Context c = context;
            // Follows wrapped base contexts until one is an Activity.
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        public View getContentView() {
            if (contentView == null) {
                contentView = getPullRefreshView();
            }
            return contentView;
        }

        /**
         * The height of the view with nothing clipped, measured once.
         */
        protected int getContentHeight() {
            // The hidden part is held as negative top padding, so that padding is zeroed for the
            // measure and put back after it. The result is cached, so later changes to the view's
            // size are not seen.
            if (contentHeight < 0) {
                View view = getContentView();
                int top = view.getPaddingTop();
                view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                contentHeight = view.getMeasuredHeight();
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
            }
            return contentHeight;
        }

        /**
         * How far it has to be pulled open for a refresh; 0 never refreshes.
         */
        protected int getTriggerHeight() {
            return getContentHeight();
        }

        protected int getClipHeight() {
            // The inverse of setClipHeight, as long as the top padding was last set through it.
            return getContentView().getPaddingTop() + getContentHeight();
        }

        /**
         * Shows clipHeight pixels of the view, by moving its content up under a negative top
         * padding when less than all of it shows.
         */
        protected void setClipHeight(int clipHeight) {
            View view = getContentView();
            // A 120 px view clipped to 30 gets top padding -90, so only its bottom 30 px take up
            // space.
            view.setPadding(view.getPaddingLeft(), clipHeight - getContentHeight(), view.getPaddingRight(),
                    view.getPaddingBottom());
        }

        protected void onStateChanged(PullRefreshState oldState, PullRefreshState newState) {
        }

        public PullRefreshState getState() {
            return state;
        }

        void setState(PullRefreshState newState) {
            // Repeating the same state calls nothing, so each listener call marks a real change.
            if (state == newState) {
                return;
            }
            PullRefreshState oldState = state;
            state = newState;
            onStateChanged(oldState, newState);
            // Subclasses that also implement OnPullListener are told of the three pull states;
            // DONE and NOMORE produce no call.
            if (this instanceof OnPullListener) {
                OnPullListener listener = (OnPullListener) this;
                if (newState == PullRefreshState.PULL_TO_REFRESH) {
                    listener.onPulling(getContentView());
                } else if (newState == PullRefreshState.RELEASE_TO_REFRESH) {
                    listener.onCanRefreshing(getContentView());
                } else if (newState == PullRefreshState.REFRESHING) {
                    listener.onRefreshing(getContentView());
                }
            }
        }
    }

    /**
     * Milliseconds for every open and close animation.
     */
    private static final int RESET_DURATION = 250;

    private View contentView;
    private BasePullRefreshView header;
    private BasePullRefreshView footer;
    private OnPullDownRefreshListener pullDownRefreshListener;
    private OnPullUpRefreshListener pullUpRefreshListener;

    private final int touchSlop;
    private float downY;
    private float lastY;
    /**
     * Pixels pulled open: positive for the header, negative for the footer.
     */
    private int offset;
    private boolean dragging;
    private ValueAnimator animator;

    public RefreshViewLayout(Context context) {
        this(context, null);
    }

    public RefreshViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            // Put at index 0 so the header and footer, added later, draw above the content.
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setPullDownRefreshListener(OnPullDownRefreshListener listener, BasePullRefreshView header) {
        if (this.header != null) {
            removeView(this.header.getContentView());
        }
        pullDownRefreshListener = listener;
        this.header = header;
        if (header != null) {
            addView(header.getContentView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            // Starts closed.
            header.setClipHeight(0);
        }
    }

    public void setPullUpRefreshListener(OnPullUpRefreshListener listener, BasePullRefreshView footer) {
        if (this.footer != null) {
            removeView(this.footer.getContentView());
        }
        pullUpRefreshListener = listener;
        this.footer = footer;
        if (footer != null) {
            addView(footer.getContentView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            footer.setClipHeight(0);
        }
    }

    /**
     * Ends a pull-down refresh: the header closes.
     */
    public void stopPullDownRefresh() {
        // Does nothing unless the header side is open.
        if (header != null && offset > 0) {
            header.setState(PullRefreshState.DONE);
            animateOffsetTo(0);
        }
    }

    /**
     * Ends a pull-up refresh: the footer closes.
     */
    public void stopPullUpRefresh() {
        if (footer != null && offset < 0) {
            footer.setState(PullRefreshState.DONE);
            animateOffsetTo(0);
        }
    }

    private boolean isRefreshing() {
        return (header != null && header.getState() == PullRefreshState.REFRESHING)
                || (footer != null && footer.getState() == PullRefreshState.REFRESHING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh all touches go to the content.
        if (contentView == null || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // Not being able to scroll up means the content is at its top; scrolling down
                    // past the bottom opens the footer instead. The side is decided when the slop
                    // is first crossed.
                    if (dy > 0 && header != null && !contentView.canScrollVertically(-1)) {
                        dragging = true;
                    } else if (dy < 0 && footer != null && !contentView.canScrollVertically(1)) {
                        dragging = true;
                    }
                    if (dragging) {
                        lastY = ev.getY();
                        // A header still closing is caught where it is, and the drag continues
                        // from that offset.
                        stopAnimation();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull moves half as far as the finger.
                int next = offset + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                // A drag that opened the header can't cross into the footer: at offset 10, a 40 px
                // move up gives -10, held at 0. From 0, an upward move opens the footer.
                if (header != null && (offset > 0 || (offset == 0 && next > 0))) {
                    next = Math.max(0, next);
                } else if (footer != null && offset <= 0) {
                    next = Math.min(0, next);
                } else {
                    next = 0;
                }
                setOffset(next);
                updatePullState();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void updatePullState() {
        // Only the side that is open has its state changed.
        BasePullRefreshView view = offset > 0 ? header : (offset < 0 ? footer : null);
        if (view == null || view.getState() == PullRefreshState.NOMORE) {
            return;
        }
        int trigger = view.getTriggerHeight();
        // With a trigger of 120, 119 px is still pulling and 120 is far enough; a trigger of 0
        // keeps the view pulling.
        if (trigger > 0 && Math.abs(offset) >= trigger) {
            view.setState(PullRefreshState.RELEASE_TO_REFRESH);
        } else {
            view.setState(PullRefreshState.PULL_TO_REFRESH);
        }
    }

    private void release() {
        if (offset > 0 && header != null && header.getState() == PullRefreshState.RELEASE_TO_REFRESH) {
            header.setState(PullRefreshState.REFRESHING);
            // The header stays open at exactly its trigger height while refreshing.
            animateOffsetTo(header.getTriggerHeight());
            if (pullDownRefreshListener != null) {
                pullDownRefreshListener.onPullDownRefresh();
            }
        } else if (offset < 0 && footer != null && footer.getState() == PullRefreshState.RELEASE_TO_REFRESH) {
            footer.setState(PullRefreshState.REFRESHING);
            animateOffsetTo(-footer.getTriggerHeight());
            if (pullUpRefreshListener != null) {
                pullUpRefreshListener.onPullUpRefresh();
            }
        } else {
            // Any other release closes both sides and resets them to DONE, except a side in
            // NOMORE.
            if (header != null && header.getState() != PullRefreshState.NOMORE) {
                header.setState(PullRefreshState.DONE);
            }
            if (footer != null && footer.getState() != PullRefreshState.NOMORE) {
                footer.setState(PullRefreshState.DONE);
            }
            animateOffsetTo(0);
        }
    }

    private void setOffset(int value) {
        offset = value;
        if (header != null) {
            // The side not pulled is clipped to 0.
            header.setClipHeight(Math.max(0, value));
        }
        if (footer != null) {
            footer.setClipHeight(Math.max(0, -value));
        }
        if (contentView != null) {
            contentView.setTranslationY(value);
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateOffsetTo(int target) {
        stopAnimation();
        // Nothing runs when already there; the earlier animation is cancelled either way.
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, so content and clip heights move together.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled so no further frames call setOffset on a view no longer attached.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
