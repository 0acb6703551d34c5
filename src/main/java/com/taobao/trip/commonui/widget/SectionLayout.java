/*
 * Lays out two children vertically: the first stays at the top and the second slides over it,
 * moved by a ViewDragHelper. The drag callback stores the sliding child's top in currentTop,
 * derives slideOffset and panelState from it, and requests layout. onLayout then places both
 * children from that shared state. When the panel is collapsed (offset 0), move events go to the
 * sliding child as a fresh gesture instead of to the helper. computeScroll advances any settle the
 * helper is running.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SectionLayout extends LinearLayout {

    /**
     * 是否设置了 tochIntercept mode,用于滚动 container 的拦截
     */
    private boolean touchInterceptEnabled = false;

    /**
     * When true, a drag starting on the fixed child drags the sliding child instead.
     */
    private boolean fixedChildCaptured = true;

    /**
     * Used for handling touch events navi {@link #onTouchEvent(MotionEvent)}
     */
    private boolean touchHandled = false;
    /**
     * True while collapsed-state moves are being forwarded to the sliding child; while set,
     * onTouchEvent skips the drag helper.
     */
    private boolean dispatchingTouch = false;
    /**
     * Y of the first forwarded move; Float.MAX_VALUE means none is recorded, so the check
     * touchDownY < y cannot pass.
     */
    private float touchDownY = Float.MAX_VALUE;

    /**
     * The child view that can slide.
     */
    View slidingChild;

    /**
     * Fixed child.
     */
    private View fixedChild;

    /**
     * Current state of the section.
     */
    private PanelState panelState;

    /**
     * Ratio of the current top to the panel height: 0 when collapsed, 1 when expanded.
     */
    private float slideOffset;

    /**
     * Current top.
     */
    private int currentTop;

    /**
     * The panel height.
     */
    private int panelHeight;

    /**
     * The drag range.
     */
    private int dragRange;

    /**
     * The helper class
     */
    ViewDragHelper dragHelper;

    public SectionLayout(Context context) {
        super(context);
        panelState = PanelState.EXPANDED;
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    public SectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelState = PanelState.EXPANDED;
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    /**
     * Called on up/cancel, when the finger moves below touchDownY, and when the helper moves a
     * view, so the next collapsed move starts a new forwarded gesture.
     */
    private void resetTouchState() {
        touchHandled = false;
        dispatchingTouch = false;
        touchDownY = Float.MAX_VALUE;
    }

    /**
     * Sets whether the drag helper may intercept touch events of the children.
     * 
     * @param enable
     * @return this layout
     */
    public SectionLayout setTouchMode(boolean enable) {
        touchInterceptEnabled = enable;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // continueSettling returns true while the captured view is still moving; posting another
        // invalidate makes computeScroll run again next frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 0 is the fixed child and index 1 the sliding child, and both
        // are dereferenced during layout and touch handling.
        fixedChild = getChildAt(0);
        slidingChild = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Interception happens only after setTouchMode(true); an exception from the helper is
            // logged and treated as no interception.
            return touchInterceptEnabled && dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            Log.w("onInterceptTouchEvent", e);
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dragRange = getHeight();
        final int childHeight = fixedChild.getHeight();
        boolean refreshSlidingChildHeight = false;
        int childTop = 0;
        final int oldTop = currentTop;

        // Runs when the fixed child's height changes, including the first layout, where
        // panelHeight is still 0. Expanded puts the sliding top at the fixed child's bottom, and
        // the sliding child's new height is posted to run after this pass.
        if (panelHeight != childHeight) {
            if (panelState == PanelState.EXPANDED) {
                currentTop = childHeight;
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = slidingChild.getLayoutParams();
                        if (params != null) {
                            params.height = childHeight;
                            slidingChild.setLayoutParams(params);
                        }
                    }
                });
            } else if (panelState == PanelState.COLLAPSED) {
                currentTop = 0;
            }
            panelHeight = childHeight;
            // Example: a fixed child of 200px, expanded, gives 200 / 200 = 1; collapsed gives 0 /
            // 200 = 0.
            slideOffset = (float) currentTop / panelHeight;
        }

        // Once the sliding child has a nonzero measured height, its layout height is set to this
        // layout's full height.
        if (slidingChild != null && slidingChild.getHeight() != 0) {
            refreshSlidingChildHeight = true;
            childTop = getHeight();
        }

        if (refreshSlidingChildHeight) {
            ViewGroup.LayoutParams lp = slidingChild.getLayoutParams();
            lp.height = childTop;
            slidingChild.setLayoutParams(lp);
        }

        final int paddingTop = fixedChild.getPaddingTop();
        // The fixed child's bottom follows currentTop and its top is currentTop - panelHeight,
        // capped at its padding top. With panelHeight 200 and currentTop 50, the top is -150, so
        // only its last 50px show.
        fixedChild.layout(0, Math.min(paddingTop, currentTop - panelHeight), r - l, currentTop);
        // Uses the top from before this pass, so a top changed by the height-change branch reaches
        // the sliding child on the next layout.
        slidingChild.layout(0, oldTop, r - l, oldTop + slidingChild.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // While forwarding, the helper never sees events, so collapsed moves scroll the child
        // instead of dragging the panel.
        if (!dispatchingTouch) {
            try {
                dragHelper.processTouchEvent(ev);
            }
            catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {
            if (slideOffset == 0) {
                // Collapsed: forward the gesture to the sliding child, starting it as a fresh down event
                dispatchingTouch = true;
                // The first forwarded move is rewritten in place as ACTION_DOWN so the child
                // starts a gesture; later moves pass through unchanged.
                if (!touchHandled) {
                    touchDownY = ev.getY();
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    touchHandled = true;
                }
                slidingChild.dispatchTouchEvent(ev);
            }

        }
        // The finger has moved below its starting point, so forwarding stops and the helper
        // receives the following events.
        if (dispatchingTouch && touchDownY < ev.getY()) {
            resetTouchState();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetTouchState();
            // The child also gets the up/cancel, so its forwarded gesture ends.
            slidingChild.dispatchTouchEvent(ev);
        }

        // Always consumes, so this layout keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * The callback class.
     * 
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps top between the padding top and panelHeight; with padding 0 and panelHeight
            // 200, a top of 250 becomes 200 and -30 becomes 0.
            return Math.min(panelHeight, Math.max(top, getPaddingTop()));
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A touch on the fixed child captures the sliding child instead; returning false keeps
            // the fixed child itself from being captured.
            if (child == fixedChild && fixedChildCaptured) {
                dragHelper.captureChildView(slidingChild, pointerId);
                return false;
            }
            return child == slidingChild;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragRange;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Example: a top of 100 with panelHeight 200 gives offset 0.5 and, if the fixed child
            // is 200px tall, state SLIDING.
            currentTop = top;
            requestLayout();
            slideOffset = (float) currentTop / panelHeight;
            if (dispatchingTouch) {
                resetTouchState();
            }
            // At or above the padding top is collapsed, at or below the fixed child's bottom is
            // expanded, and anything between is sliding.
            if (currentTop <= getPaddingTop()) {
                panelState = PanelState.COLLAPSED;
            } else {
                if (currentTop >= fixedChild.getHeight()) {
                    panelState = PanelState.EXPANDED;
                } else {
                    panelState = PanelState.SLIDING;
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
        }

    };

    /**
     * Container Panel Slide State.
     * 
     */
    public static enum PanelState {
        COLLAPSED(0), EXPANDED(1), SLIDING(2);

        private int asInt;

        PanelState(int value) {
            asInt = value;
        }

        public int toInt() {
            return asInt;
        }

        /**
         * Because default shares case 1, any value other than 0 or 2 maps to EXPANDED.
         */
        static PanelState fromInt(int value) {
            switch (value) {
                case 0:
                    return PanelState.COLLAPSED;
                default:
                case 1:
                    return PanelState.EXPANDED;
                case 2:
                    return PanelState.SLIDING;

            }
        }
    }

}
