/*
 * Pages through an adapter one screen width at a time, keeping at most three children: the
 * previous, current and next page, laid out at minus one width, zero and one width. A drag scrolls
 * the group between those edges; on release a fling or a drag past half the width picks a
 * direction, snapTo starts the Scroller, computeScroll follows it, and finishSnap moves the
 * adapter index and calls resetViews, which rebuilds the three pages and returns the scroll to 0.
 * mSnapDirection carries the chosen page from snapTo to finishSnap, and mDragging is shared by the
 * touch handlers and the auto-flow runnable. The indicator hears onSwitched after each rebuild and
 * onScrolled while the pages move.
 */
package com.taobao.trip.commonui.circle_flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Shows the views of its adapter one screen-wide page at a time; a swipe turns to the next or
 * previous page. With the auto-flow timer on it turns to the next page every time span, while not
 * being touched. Only the page shown and its two neighbours are built. The side buffer is the
 * number of distinct pages, which the indicator shows as dots (the adapter of a circular flow
 * repeats them without end).
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * In pixels per second, the unit computeCurrentVelocity(1000, …) gives; a faster release turns
     * the page however little was dragged.
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Milliseconds for a snap animation.
     */
    private static final int SNAP_DURATION = 400;

    private Adapter mAdapter;
    /**
     * Adapter position of the page shown; setSelection and the data set observer keep it inside
     * the adapter's range.
     */
    private int mCurrentAdapterIndex;
    /**
     * Only reported to the indicator as its dot count; page building ignores it. It is never below
     * 1.
     */
    private int mSideBuffer = 1;
    private FlowIndicator mIndicator;

    /**
     * The pages built, from the one before the current to the one after it; null where there is
     * none.
     */
    private View mPrevView;
    private View mCurrentView;
    private View mNextView;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMaximumVelocity;
    private float mLastMotionX;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    /**
     * Page the running snap ends on: -1 previous, 0 current, 1 next.
     */
    private int mSnapDirection;

    private long mTimeSpan = 3000;
    private boolean mAutoFlow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself while auto flow is on, whether or not it turned the page, so ticks continue
     * through drags and snaps. On the last page snapTo(1) turns into a zero snap and nothing
     * moves.
     */
    private final Runnable mAutoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAutoFlow) {
                if (!mDragging && mScroller.isFinished() && getWidth() > 0) {
                    snapTo(1);
                }
                mHandler.postDelayed(this, mTimeSpan);
            }
        }
    };

    /**
     * Pulls the index back inside a shrunken adapter before rebuilding: index 4 with the count
     * dropping to 2 becomes 1, and an empty adapter gives 0 with no pages built.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (mCurrentAdapterIndex >= count) {
                mCurrentAdapterIndex = Math.max(0, count - 1);
            }
            resetViews();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The number of distinct pages, shown as the indicator's dots.
     */
    public void setmSideBuffer(int sideBuffer) {
        // Sends the index again so the indicator redraws its dots.
        mSideBuffer = Math.max(1, sideBuffer);
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrentAdapterIndex);
        }
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = Math.max(1, timeSpan);
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps repeated starts from stacking several ticks on the handler.
        mHandler.removeCallbacks(mAutoFlowRunnable);
        mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mAutoFlowRunnable);
    }

    /**
     * Links the indicator back to this flow and gives it the current page at once.
     */
    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        if (indicator != null) {
            indicator.setViewFlow(this);
            indicator.onSwitched(mCurrentAdapterIndex);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter stops resetting this flow; the new one starts at its first page.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mCurrentAdapterIndex = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        resetViews();
    }

    @Override
    public View getSelectedView() {
        return mCurrentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Stops a scroll in progress so it doesn't keep moving the rebuilt pages.
        mScroller.forceFinished(true);
        // Clamped to the adapter: with 4 items, 9 becomes 3 and -2 becomes 0.
        mCurrentAdapterIndex = Math.max(0, Math.min(mAdapter.getCount() - 1, position));
        resetViews();
    }

    /**
     * Returns null outside the adapter's range, so at either end of the data the missing neighbour
     * stops drags and snaps on that side.
     */
    private View makeView(int position, View convertView) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return null;
        }
        View view = mAdapter.getView(position, convertView, this);
        if (view == null) {
            return null;
        }
        LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Pages with no layout params take the full width and their own height.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (view.getParent() == null) {
            // Added without requesting a layout for each page; resetViews requests one after all
            // three are built.
            addViewInLayout(view, -1, params, true);
        }
        return view;
    }

    /**
     * Rebuilds the current page and its neighbours and shows the current one.
     */
    private void resetViews() {
        // Every page is rebuilt from the adapter after each move, and scroll goes back to 0, where
        // the new current page now lies, so the end of a snap at one width shows the same page
        // after the rebuild.
        removeAllViewsInLayout();
        mPrevView = makeView(mCurrentAdapterIndex - 1, null);
        mCurrentView = makeView(mCurrentAdapterIndex, null);
        mNextView = makeView(mCurrentAdapterIndex + 1, null);
        scrollTo(0, 0);
        requestLayout();
        invalidate();
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrentAdapterIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Every page is as wide as the flow itself, which is what the one-width offsets in
        // onLayout rely on.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    params == null ? LayoutParams.WRAP_CONTENT : params.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With an exact height it is used as given; otherwise the tallest page plus vertical
        // padding, limited by the spec: pages of 300 and 320 px with 10 px padding each side give
        // 340.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Scrolling by one width brings the next page into view and minus one width the previous
        // one; pages start at the top padding and at no left padding.
        int width = right - left;
        layoutPage(mPrevView, -width);
        layoutPage(mCurrentView, 0);
        layoutPage(mNextView, width);
    }

    private void layoutPage(View view, int x) {
        if (view != null) {
            view.layout(x, getPaddingTop(), x + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                // A touch landing during a snap is taken over at once, so onTouchEvent can stop
                // the snap.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a move past the touch slop that is more sideways than up-and-down starts a
                // drag; parents are then kept from stealing the gesture.
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on the first event of a gesture and recycled at its end.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    // The page the snap was heading for becomes current right away, so the new
                    // drag starts from it at scroll 0.
                    finishSnap();
                }
                mLastMotionX = ev.getX();
                mDragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Positive when the finger moves left, which scrolls toward the next page.
                    int deltaX = (int) (mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    int x = getScrollX() + deltaX;
                    int width = getWidth();
                    // No page to go to on that side: the flow stops at the edge.
                    int min = mPrevView == null ? 0 : -width;
                    int max = mNextView == null ? 0 : width;
                    // With a width of 1080 and no previous page the scroll stays within 0 to 1080.
                    scrollTo(Math.max(min, Math.min(max, x)), 0);
                    if (mIndicator != null) {
                        mIndicator.onScrolled(getScrollX(), width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Fast flings win over distance: a positive velocity is a rightward swipe
                    // toward the previous page. Otherwise, with width 1080, a scroll of 600 turns
                    // to the next page and one of 400 snaps back to the current page.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocityX = mVelocityTracker.getXVelocity();
                    int width = getWidth();
                    int direction = 0;
                    if (velocityX > SNAP_VELOCITY && mPrevView != null) {
                        direction = -1;
                    } else if (velocityX < -SNAP_VELOCITY && mNextView != null) {
                        direction = 1;
                    } else if (width > 0 && getScrollX() > width / 2 && mNextView != null) {
                        direction = 1;
                    } else if (width > 0 && getScrollX() < -width / 2 && mPrevView != null) {
                        direction = -1;
                    }
                    snapTo(direction);
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    /**
     * Scrolls to the previous (-1), current (0) or next (1) page.
     */
    private void snapTo(int direction) {
        // A missing page turns the request into a snap back to the current page.
        if ((direction == 1 && mNextView == null) || (direction == -1 && mPrevView == null)) {
            direction = 0;
        }
        mSnapDirection = direction;
        int target = direction * getWidth();
        int dx = target - getScrollX();
        // A zero distance gets zero duration so the snap finishes on the next frame.
        mScroller.startScroll(getScrollX(), 0, dx, 0, dx == 0 ? 0 : SNAP_DURATION);
        invalidate();
    }

    /**
     * Runs on each draw pass; once the scroller has finished, a snap that changed page is
     * completed, while one back to the current page just ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            if (mIndicator != null) {
                mIndicator.onScrolled(getScrollX(), getWidth());
            }
            postInvalidateOnAnimation();
        } else if (mSnapDirection != 0) {
            finishSnap();
        }
    }

    /**
     * Makes the page the snap ended on the current one.
     */
    private void finishSnap() {
        int direction = mSnapDirection;
        // Cleared before resetViews, whose invalidate brings computeScroll round again; otherwise
        // the index would move a second time.
        mSnapDirection = 0;
        if (direction != 0) {
            mCurrentAdapterIndex += direction;
            resetViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mAutoFlow is kept, so reattaching restarts the ticks.
        mHandler.removeCallbacks(mAutoFlowRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowRunnable);
            mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
