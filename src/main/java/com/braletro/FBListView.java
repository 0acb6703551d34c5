/*
 * A ListView that reports pulls past its top or bottom edge to an FBListViewListener and lets the
 * user reorder rows by long-press dragging. A long click on a non-section row sets isDragging.
 * onTouchEvent then routes down, move and up events to handleDragStart, handleDragMoving and
 * handleDragFinished, which move a bitmap snapshot of the row shown in an ImageView on the
 * activity's decor view. Each move onto a new row caches row tops keyed by item hash, notifies the
 * adapter, and animates rows from their old tops to their new ones. A Handler-posted runnable
 * scrolls the list while the finger stays in the top or bottom fifth of its height.
 */
package com.braletro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alipay.birdnest.util.FBLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as its own long-click listener in init, so a long click is what switches the
 * list into drag mode.
 */
public class FBListView extends ListView implements AdapterView.OnItemLongClickListener {

    private static final String TAG = "FBListView";

    /**
     * 下拉释放
     * 上拉释放
     */
    private static int OVERSCROLL_THRESHOLD = -1;

    /**
     * Receives header and footer pull-over callbacks; while null, overscroll is not reported.
     */
    private FBListViewListener listener;

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The super call returns true when the scroll was clamped at an overscroll boundary, so
        // callbacks fire only at an edge.
        boolean hasOverScrolled = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (listener != null && hasOverScrolled) {
            // Negative deltaY pulls down past the top. With a 40px threshold, deltaY -50 reports
            // the header, 50 reports the footer, and anything from -40 to 40 reports nothing.
            if (deltaY < -OVERSCROLL_THRESHOLD) {
                listener.onHeaderPullOver(this);
            } else if (deltaY > OVERSCROLL_THRESHOLD) {
                listener.onFooterPullOver(this);
            }
        }
        return hasOverScrolled;
    }

    public void setListener(FBListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Indices passed here are adapter indices, with header views already subtracted.
     */
    public interface FBListViewDragListener {

        void onDragViewStart(int index);

        void onDragViewMoved(int from, int to);

        void onDragViewDown(int final_index);
    }

    /**
     * Y of the last ACTION_DOWN, used to require a minimum travel before auto-scrolling starts.
     */
    private int mStartDragYPosition;
    /**
     * Latest touch point, recorded by both touch paths so onItemLongClick, which has no
     * coordinates, can start the drag at the pressed spot.
     */
    private int xPosition;
    private int yPosition;

    public void setFBListViewDragListener(FBListViewDragListener listener) {
        this.dragListener = listener;
    }

    public FBListView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FBListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The first instance computes the threshold, as 20dp. At density 2.0 that is 40px, and
        // once set it applies to every instance.
        if (OVERSCROLL_THRESHOLD == -1) {
            OVERSCROLL_THRESHOLD = (int) (FBTools.getDp(context) * 20);
        }

        // The snapshot view is joined to the decor view only for an Activity context; otherwise
        // mDecorView stays null and getOffset adds nothing.
        mDraggingView = new ImageView(context);
        if (context instanceof Activity) {
            mDecorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            mDecorView.addView(mDraggingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setOnItemLongClickListener(this);
        ViewConfiguration mViewConf = ViewConfiguration.get(context);
        mTouchSlop = mViewConf.getScaledPagingTouchSlop();
    }

    private AutoScrollMoreListAdapter mAdapter;

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that is not an AutoScrollMoreListAdapter throws ClassCastException here; the
        // drag code depends on its getSection and isSection.
        mAdapter = (AutoScrollMoreListAdapter) adapter;
        super.setAdapter(adapter);
    }

    private FBListViewDragListener dragListener;

    private boolean isDragEnable;
    /**
     * Duration in ms of the animation that slides shifted rows into place.
     */
    private int mAnimationDuration = 300;

    public void setDragingEnable(boolean isEnabled) {
        this.isDragEnable = isEnabled;
    }

    /**
     * Each auto-scroll tick moves 25px over 5ms and is reposted every 5ms.
     */
    private final int DRAG_SCROLL_PX_UNIT = 25;
    private final long SCROLL_HANDLER_DELAY_MILLIS = 5;
    /**
     * Edge zones are 20% of the height: for a 1000px list, the top bound is 200 and the bottom
     * bound is 800.
     */
    private final float BOUND_GAP_RATIO = 0.2f;

    private Handler mScrollHandler;
    private ImageView mDraggingView;
    private ViewGroup mDecorView;

    private float mTouchSlop;
    private int mLastDragYPosition;
    /**
     * Position of this list inside the decor view, so the snapshot can be placed in decor
     * coordinates.
     */
    private int[] mLeftAndTopOffset = {0, 0};

    /**
     * 拖动时按压相对于View的Y偏移
     */
    private int mDragDelta;
    private int mTopScrollBound;
    private int mBottomScrollBound;
    private boolean isDragging;
    /**
     * Section of the row where the drag began; moves onto rows of another section are refused.
     */
    private int mSectionOfDragStart;
    /**
     * Current adapter index of the dragged item, updated as it passes over other rows.
     */
    private int mDraggingIndex;

    private Bitmap mDragViewBitmap;
    /**
     * Maps an item's hashCode to its child top before a data change; items with equal hashCodes
     * share one entry.
     */
    private HashMap<Integer, Integer> mCellTopRecord = new HashMap<>();
    /**
     * Guards against posting the scroller more than once per gesture.
     */
    private boolean mIsDragScrollerRunning;

    // Keeps scrolling the list while the drag position stays near the top or bottom edge
    private final Runnable mDragScroller = new Runnable() {
        @Override
        public void run() {
            if (mLastDragYPosition <= mTopScrollBound) {
                smoothScrollBy(-DRAG_SCROLL_PX_UNIT, 5);
            } else if (mLastDragYPosition >= mBottomScrollBound) {
                smoothScrollBy(DRAG_SCROLL_PX_UNIT, 5);
            }
            // Reposts itself on every run, even in the middle zone, until ACTION_UP or
            // ACTION_CANCEL removes it.
            mScrollHandler.postDelayed(this, SCROLL_HANDLER_DELAY_MILLIS);
        }
    };

    /**
     * Sums the left and top of child and of each ancestor up to, but not including, parent. For a
     * list at top 100 inside a container at top 50 under the decor view, the y offset becomes 150.
     */
    private void getOffset(View child, View parent, int[] offset) {
        if (child == parent || parent == null) {
            return;
        } else {
            getOffset(child, offset);
            if (child.getParent() != null) {
                getOffset((View) child.getParent(), parent, offset);
            }
        }
    }

    private void getOffset(View v, int[] offset) {
        offset[0] += v.getLeft();
        offset[1] += v.getTop();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reset first so offsets from an earlier size change do not accumulate.
        mLeftAndTopOffset = new int[]{0, 0};

        super.onSizeChanged(w, h, oldw, oldh);
        getOffset(this, mDecorView, mLeftAndTopOffset);
    }

    private void ensureScrollHandler() {
        if (mScrollHandler == null) {
            // Created lazily from touch handling, so it binds to that thread's looper.
            mScrollHandler = new Handler();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Recorded before the isDragging check so a later long click sees where the press
        // happened.
        xPosition = (int) ev.getX();
        yPosition = (int) ev.getY();

        if (isDragging == false) {
            return super.onTouchEvent(ev);
        }

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleDragStart(xPosition, yPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                // Returns at once after the first start in a gesture, since isDragStartHandled is
                // cleared only on up or cancel.
                handleDragStart(xPosition, yPosition);
                mLastDragYPosition = yPosition;
                if (handleDragMoving(xPosition, yPosition)) {
                    // Auto-scroll starts only after moving four touch slops from the down point;
                    // with a 16px slop, that is 64px.
                    if (!mIsDragScrollerRunning &&
                            Math.abs((mLastDragYPosition - mStartDragYPosition)) >= mTouchSlop * 4) {
                        mIsDragScrollerRunning = true;
                        ensureScrollHandler();
                        mScrollHandler.postDelayed(mDragScroller, SCROLL_HANDLER_DELAY_MILLIS);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The handler may not exist yet if no move ever started the scroller.
                ensureScrollHandler();
                mScrollHandler.removeCallbacks(mDragScroller);
                mIsDragScrollerRunning = false;
                handleDragFinished();
                isDragging = false;
                isDragStartHandled = false;
                break;
            default:
                break;
        }

        // While dragging, the event is consumed without the list's own scrolling.
        return isDragging || super.onTouchEvent(ev);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FBLogger.d(TAG, "on item long click mode");
        // Long-click positions include header views; the adapter index excludes them.
        int index = position - getHeaderViewsCount();
        if (isDragEnable && mAdapter != null && isIndexInBound(index) && !mAdapter.isSection(index)) {
            isDragging = true;
            handleDragStart(xPosition, yPosition);
        }
        // Returns false, so the long click is reported as not consumed even when a drag starts.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        xPosition = (int) ev.getX();
        yPosition = (int) ev.getY();

        final int action = ev.getAction();
        // Compares the raw action, so only a first-pointer down updates the start position.
        if (action == MotionEvent.ACTION_DOWN) {
            mStartDragYPosition = yPosition;
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // While dragging, every event is taken from the children and handled in onTouchEvent.
        return isDragging || intercepted;
    }

    private View getViewByPosition(int x, int y) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Edges are inclusive, so a point on a shared border matches the upper child first.
            if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void cacheCellPosition() {
        int firstVisiblePosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = firstVisiblePosition + i - getHeaderViewsCount();
            if (!isIndexInBound(position) || mAdapter.getItem(position) == null) {
                continue;
            }
            int hashCode = mAdapter.getItem(position).hashCode();
            mCellTopRecord.put(hashCode, child.getTop());
        }
    }

    /**
     * Runs once on the next pre-draw, after the notified adapter has laid rows out again.
     */
    private void doAnimation() {
        if (mCellTopRecord.isEmpty()) {
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                int firstVisiblePosition = getFirstVisiblePosition();
                AnimatorSet animatorSet = new AnimatorSet();
                List<Animator> animatorList = new ArrayList<Animator>();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    int position = firstVisiblePosition + i - getHeaderViewsCount();
                    if (!isIndexInBound(position) || mAdapter.getItem(position) == null) {
                        continue;
                    }
                    int hashCode = mAdapter.getItem(position).hashCode();
                    Integer lastTop = mCellTopRecord.get(hashCode);
                    int top = child.getTop();
                    // A row that was at top 300 and is now at 400 starts at translationY -100 and
                    // animates to 0, so it appears to slide down from its old place.
                    if ((lastTop != null) && (lastTop != top)) {
                        Animator animator = ObjectAnimator.ofFloat(
                                child, "translationY", lastTop - top, 0);
                        animatorList.add(animator);
                    }
                }
                if (animatorList.size() > 0) {
                    animatorSet.setDuration(mAnimationDuration).playTogether(animatorList);
                    animatorSet.start();
                }
                // Cleared so the next data change starts from fresh tops.
                mCellTopRecord.clear();
                return true;
            }
        });
    }

    /**
     * Needs a non-null mAdapter; the index is an adapter index, not a list position.
     */
    public boolean isIndexInBound(int index) {
        return index >= 0 && index < mAdapter.getCount();
    }

    private void markDropArea(int index) {
        if (isIndexInBound(index)) {
            // Tops must be cached and the pre-draw hook installed before notifying, so the
            // recorded tops are the ones from before the change.
            cacheCellPosition();
            doAnimation();
            notifyDataSetChanged();
        }
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null && mAdapter instanceof BaseAdapter) {
            ((BaseAdapter) mAdapter).notifyDataSetChanged();
        }
    }

    private void calculateBound() {
        // Recomputed at each drag start from the current height.
        int loc = (int) (getHeight() * BOUND_GAP_RATIO);
        mTopScrollBound = loc;
        mBottomScrollBound = getHeight() - loc;
    }

    private Bitmap createDraggedChildBitmap(View childView) {
        // Snapshot at the row's current size; ARGB_8888 uses 4 bytes per pixel, so a 1080x150 row
        // takes about 648KB until DragFinishAnimation recycles it.
        final Bitmap b = Bitmap.createBitmap(childView.getWidth(),
                childView.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);
        childView.draw(canvas);

        return b;
    }

    private final static float DRAG_VIEW_ALPHA = 0.7f;
    private boolean isDragStartHandled;

    /**
     * When the fade-out ends, frees the snapshot bitmap and hides the floating view.
     */
    public class DragFinishAnimation extends AnimatorListenerAdapter {
        private DragFinishAnimation() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mDragViewBitmap != null) {
                mDragViewBitmap.recycle();
                mDragViewBitmap = null;
            }
            mDraggingView.setVisibility(View.GONE);
            mDraggingView.setImageBitmap(null);
        }
    }

    public boolean handleDragStart(int xPosition, int yPosition) {
        if (isDragStartHandled || !isDragging) {
            return false;
        }
        // Set before the hit-test, so a press that misses every child does not retry later in the
        // same gesture.
        isDragStartHandled = true;
        View child = getViewByPosition(xPosition, yPosition);
        if (child == null) {
            return false;
        }
        mDraggingIndex = getPositionForView(child) - getHeaderViewsCount();
        mSectionOfDragStart = mAdapter.getSection(mDraggingIndex);
        markDropArea(mDraggingIndex);
        mDragViewBitmap = createDraggedChildBitmap(child);
        if (mDragViewBitmap == null)
            return false;
        mDraggingView.setImageBitmap(mDragViewBitmap);
        mDraggingView.setVisibility(View.VISIBLE);
        mDraggingView.setAlpha(DRAG_VIEW_ALPHA);
        mDraggingView.setX(mLeftAndTopOffset[0]);
        // Keeps the finger at the same relative spot on the snapshot as it had on the row.
        mDragDelta = yPosition - child.getTop();
        mDraggingView.setY(child.getTop() + mLeftAndTopOffset[1]);
        mDraggingView.setSelected(true);
        calculateBound();
        if (dragListener != null && isIndexInBound(mDraggingIndex)) {
            dragListener.onDragViewStart(mDraggingIndex);
        }
        return true;
    }

    /**
     * Returns false over section rows and rows of other sections, which also keeps the
     * auto-scroller from starting.
     */
    public boolean handleDragMoving(int xPosition, int yPosition) {
        View child = getViewByPosition(xPosition, yPosition);
        if (child == null) {
            return false;
        }
        int index = getPositionForView(child) - getHeaderViewsCount();
        if (mAdapter.isSection(index) || (mSectionOfDragStart != mAdapter.getSection(index))) {
            return false;
        }
        if (isIndexInBound(index)) {
            markDropArea(index);
        }
        if (dragListener != null && isIndexInBound(mDraggingIndex)) {
            dragListener.onDragViewMoved(mDraggingIndex, index);
            // The tracked index follows the item only when a drag listener is set.
            mDraggingIndex = index;
        }
        mDraggingView.setX(mLeftAndTopOffset[0]);
        // With the finger at y 500, a drag delta of 30 and a top offset of 150, the snapshot top
        // is placed at 620.
        mDraggingView.setY(yPosition - mDragDelta + mLeftAndTopOffset[1]);
        return true;
    }

    public boolean handleDragFinished() {
        if (dragListener != null && isIndexInBound(mDraggingIndex)) {
            dragListener.onDragViewDown(mDraggingIndex);
        }
        // Redraws rows with the data as the drag listener left it before the snapshot fades.
        notifyDataSetChanged();
        if (mDraggingView != null && mDraggingView.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDraggingView, "alpha", DRAG_VIEW_ALPHA, 0);
            // A 30ms fade, after which the listener frees the bitmap.
            animator.setDuration(30);

            animator.addListener(new DragFinishAnimation());
            animator.start();
        }
        return true;
    }

    public interface FBListViewListener {
        void onHeaderPullOver(FBListView listView);

        void onFooterPullOver(FBListView listView);
    }
}
