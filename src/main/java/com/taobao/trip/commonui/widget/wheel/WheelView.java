/*
 * A vertical picker wheel. Drags reach doScroll through the gesture detector, and flings run a
 * Scroller whose positions scrollStep feeds to doScroll frame by frame. doScroll keeps
 * scrollingOffset within half an item and moves currentItem when the offset passes half an item.
 * When motion stops, justify animates the leftover offset to 0, and finishScrolling then ends the
 * turn for the listeners. Each draw rebuilds a detached LinearLayout of item views around the
 * current item, reusing the adapter's views, and paints it shifted by the offset.
 */
package com.taobao.trip.commonui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.taobao.trip.commonui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel. It shows a few items of its adapter around the current one, which
 * sits in the middle band under the foreground drawable. Dragging or flinging turns the wheel;
 * when it comes to rest it settles on the nearest item. Changing listeners hear of every change of
 * the current item, scrolling listeners of the start and the end of each turn by the user.
 */
public class WheelView extends View {

    /**
     * Rows shown at once; with no fixed height the wheel is sized to this many items.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /**
     * Fallback item height before any item has been measured or the view has a size.
     */
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    /**
     * Length in milliseconds of the animation that settles the wheel on an item.
     */
    private static final int JUSTIFY_DURATION = 300;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * 0 means not yet known. It is set from the first shown item with a positive height and reset
     * to 0 when the data is invalidated.
     */
    private int itemHeight = 0;

    private Drawable centerDrawable;

    private WheelViewAdapter viewAdapter;

    /**
     * Distance in pixels the items are moved from where the current item sits; positive when they
     * are moved down, toward the earlier items.
     */
    private int scrollingOffset;
    /**
     * True from the first move of a turn until finishScrolling, so listeners hear one start and
     * one finish per turn.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the Scroller is running the settle animation rather than a fling.
     */
    private boolean isJustifying;

    private final LinearLayout itemsLayout;
    /**
     * Adapter index of the first row in itemsLayout, possibly negative; onDraw uses it to find the
     * current row.
     */
    private int firstItem;
    /**
     * Adapter views move to the recycled lists at each build and come back as convertView; plain
     * spacer views are not kept.
     */
    private final List<View> shownItems = new ArrayList<View>();
    private final List<View> shownEmptyItems = new ArrayList<View>();
    private final LinkedList<View> recycledItems = new LinkedList<View>();
    private final LinkedList<View> recycledEmptyItems = new LinkedList<View>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Last Scroller y seen, so each frame applies only the change; reset to 0 before every fling
     * and settle, which both start at 0.
     */
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * A change keeps the item views; invalidation drops them and the measured item height.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged(false);
        }

        @Override
        public void onInvalidated() {
            onDataChanged(true);
        }
    };

    /**
     * Applies the Scroller's newest step. A fling that runs into the first or last item stops at
     * once, but a settle is not stopped that way. When no frames remain, the end of a settle
     * finishes the turn and the end of a fling starts the settle.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                boolean clamped = doScroll(delta);
                if (clamped && !isJustifying) {
                    scroller.forceFinished(true);
                    more = false;
                }
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isJustifying) {
                isJustifying = false;
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up the detached items layout, the decelerating Scroller and the gesture handling, and
     * only then can the wheel build, scroll or fling.
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling or settle stops it and drops the pending frame so the
                // finger takes over. The turn stays open, so no second start is sent.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollStep);
                    isJustifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so a finger moving down gives a
                // positive delta that moves the items down, toward earlier items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                isJustifying = false;
                // Starts at 0 with near-limitless bounds, so only velocity and friction set the
                // distance; doScroll enforces the ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                removeCallbacks(scrollStep);
                postOnAnimation(scrollStep);
                return true;
            }
        });
        // Otherwise holding the finger still would be taken as a long press.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Invalidating drops views made by the old adapter and clamps the current item to the new
        // count.
        onDataChanged(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item, clamped to the items there are; the wheel jumps there without
     * turning.
     */
    public void setCurrentItem(int index) {
        // With no items the call is ignored. Example: 10 items and index 15 select item 9. The
        // offset is cleared so the item sits exactly in the middle, and listeners hear only a real
        // change.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * The drawable behind the whole wheel.
     */
    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * The drawable over the middle band, where the current item is.
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Example: 10 items with current item 8 shrinking to 5 makes 4 the current item and tells
     * listeners 8 to 4. An empty adapter makes 0 current.
     */
    private void onDataChanged(boolean invalidated) {
        if (invalidated) {
            recycledItems.clear();
            recycledEmptyItems.clear();
            shownItems.clear();
            shownEmptyItems.clear();
            itemsLayout.removeAllViews();
            itemHeight = 0;
        }
        int count = getItemsCount();
        if (currentItem >= count) {
            int old = currentItem;
            currentItem = Math.max(0, count - 1);
            if (old != currentItem) {
                notifyChangingListeners(old, currentItem);
            }
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Falls back to an equal share of the content height (250 / 5 = 50), or else to 40dp (120
     * pixels at density 3). It is never 0, because doScroll divides by it.
     */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentHeight > 0) {
            return Math.max(1, contentHeight / visibleItems);
        }
        return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * Fills the items layout with the items from one above the top of the wheel to one below its
     * bottom, and lays them out at the given width.
     */
    private void buildItems(int width) {
        recycledItems.addAll(shownItems);
        recycledEmptyItems.addAll(shownEmptyItems);
        shownItems.clear();
        shownEmptyItems.clear();
        itemsLayout.removeAllViews();

        // For 5 visible items half is 3, giving rows current-3 to current+3, one beyond each edge.
        // A positive offset slides items down and shows earlier rows, so one more row is added
        // above, and a negative offset adds one below.
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        int last = currentItem + half;
        if (scrollingOffset > 0) {
            first--;
        } else if (scrollingOffset < 0) {
            last++;
        }
        firstItem = first;
        int count = getItemsCount();
        List<View> spacers = new ArrayList<View>();
        for (int i = first; i <= last; i++) {
            View view = null;
            if (viewAdapter != null) {
                // Indices outside the adapter become empty items, or spacers when the adapter
                // gives no view.
                if (i >= 0 && i < count) {
                    // poll gives null when nothing is recycled, and the adapter then makes a new
                    // view.
                    view = viewAdapter.getItem(i, recycledItems.poll(), itemsLayout);
                    if (view != null) {
                        shownItems.add(view);
                    }
                } else {
                    view = viewAdapter.getEmptyItem(recycledEmptyItems.poll(), itemsLayout);
                    if (view != null) {
                        shownEmptyItems.add(view);
                    }
                }
            }
            if (view == null) {
                view = new View(getContext());
                spacers.add(view);
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Width 0 measures items at their natural width, which sizes a wrap-content wheel.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, heightSpec);
        // Offsets assume every row is this tall, so the first positive measured height is used for
        // all rows.
        if (itemHeight == 0) {
            for (View view : shownItems) {
                if (view.getMeasuredHeight() > 0) {
                    itemHeight = view.getMeasuredHeight();
                    break;
                }
            }
        }
        // Items without a view keep the place of one item.
        int h = getItemHeight();
        for (View spacer : spacers) {
            spacer.getLayoutParams().height = h;
        }
        for (View view : shownEmptyItems) {
            view.getLayoutParams().height = h;
        }
        // Heights were only forced on spacers and empty items, so a second measure is needed only
        // when any exist.
        if (!spacers.isEmpty() || !shownEmptyItems.isEmpty()) {
            itemsLayout.measure(widthSpec, heightSpec);
        }
        // Laid out at the origin; onDraw positions it by translating the canvas.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // Items are built here so their widths and height can size the wheel.
        buildItems(widthMode == MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, widthSize - horizontalPadding));

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(itemsLayout.getMeasuredWidth() + horizontalPadding, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: item height 40, five items and no padding give 200.
            height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int h = getItemHeight();
        // Rebuilt on every draw because the current item and offset change between frames.
        if (getItemsCount() > 0 && contentWidth > 0) {
            buildItems(contentWidth);
            // Lines the current row up with the middle of the content. Example: h 50, content 250,
            // current 10, first 7: top = 150 - 100 = 50, so the row at 150 in the layout is drawn
            // at 100 to 150, centred in 250.
            int top = (currentItem - firstItem) * h + (h - contentHeight) / 2;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth,
                    getPaddingTop() + contentHeight);
            canvas.translate(getPaddingLeft(), getPaddingTop() - top + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        if (centerDrawable != null) {
            int center = getPaddingTop() + contentHeight / 2;
            // A band one item high across the full width, centred on the content.
            centerDrawable.setBounds(0, center - h / 2, getWidth(), center - h / 2 + h);
            centerDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes touches, without moving.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag once it moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Runs after the detector, which may have just started a fling; in that case scrollStep
        // settles the wheel when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels, passing the current item on as they pass the middle.
     * Returns true when the wheel is held at its first or last item.
     */
    private boolean doScroll(int delta) {
        // Splits the offset into whole items and a rest within half an item, with Java division
        // truncating toward zero. Example: h 40, offset 15, delta 20 gives 35, so steps 1 and rest
        // -5, and the previous item becomes current with the rows 5 pixels up. Offset -35 gives
        // steps -1 and rest 5.
        int h = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            scrollingOffset = 0;
            return true;
        }
        scrollingOffset += delta;
        int steps = scrollingOffset / h;
        int rest = scrollingOffset % h;
        if (rest > h / 2) {
            steps++;
            rest -= h;
        } else if (rest < -h / 2) {
            steps--;
            rest += h;
        }
        int pos = currentItem - steps;
        boolean clamped = false;
        // At the first item no gap may show above it. Going past it, or a positive rest, clamps,
        // and the rest becomes 0 or at most 0. With a single item both checks apply.
        if (pos <= 0) {
            if (pos < 0 || rest > 0) {
                clamped = true;
            }
            rest = pos < 0 ? 0 : Math.min(rest, 0);
            pos = 0;
        }
        // The same rule at the last item, where the rest may not be negative.
        if (pos >= count - 1) {
            if (pos > count - 1 || rest < 0) {
                clamped = true;
            }
            rest = pos > count - 1 ? 0 : Math.max(rest, 0);
            pos = count - 1;
        }
        scrollingOffset = rest;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
        return clamped;
    }

    /**
     * Turns the wheel the rest of the way onto the nearest item.
     */
    private void justify() {
        // Example: an offset of -12 is animated by +12 through doScroll, ending at 0.
        if (scrollingOffset != 0) {
            isJustifying = true;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            removeCallbacks(scrollStep);
            postOnAnimation(scrollStep);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        // Only an open turn is finished, so listeners never hear a finish without a start.
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending frames and settles at once; a turn in progress still gets its finish.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        isJustifying = false;
        scrollingOffset = 0;
        finishScrolling();
    }
}
