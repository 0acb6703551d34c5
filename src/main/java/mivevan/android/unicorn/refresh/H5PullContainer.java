/*
 * The pull offset is the content view's top: dispatchTouchEvent turns a downward vertical drag
 * into moveOffset calls, which shift content and header together and tell the adapter whether the
 * header is fully shown. On release, Flinger animates the content back up, either to the header
 * height while loading or to zero. onOverScrolled, called by an H5PullableView content, lets a
 * drag start when the content overscrolls at its top. fitContent ends loading; until then touches
 * go straight to the children.
 */
package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Pull-to-refresh container: a drag down while the content sits at its top moves the content (at
 * half the finger speed) and uncovers the adapter's header. Released beyond the header height it
 * stays at the header height and the adapter loads; otherwise it slides back.
 */
public class H5PullContainer extends FrameLayout implements OverScrollListener {

    public static final int DEFAULT_DURATION = 400;

    private View contentView;
    private View headerView;
    private H5PullAdapter pullAdapter;
    private final Flinger flinger = new Flinger();
    private int lastY;
    private int downX;
    private int downY;
    /**
     * Set by onOverScrolled, cleared when the gesture ends.
     */
    private boolean overScrolledTop;
    private boolean dragging;
    /**
     * Makes the content get at most one ACTION_CANCEL per gesture.
     */
    private boolean cancelSent;
    /**
     * True from a release past the header until fitContent; touches are not intercepted meanwhile.
     */
    private boolean loading;
    private final int scaledTouchSlop;

    public H5PullContainer(Context context) {
        this(context, null);
    }

    public H5PullContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5PullContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (contentView instanceof H5PullableView) {
            ((H5PullableView) contentView).setOverScrollListener(this);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setPullAdapter(H5PullAdapter adapter) {
        pullAdapter = adapter;
        if (headerView != null) {
            removeView(headerView);
            headerView = null;
        }
        if (pullAdapter != null) {
            headerView = pullAdapter.getHeaderView();
            if (headerView != null) {
                // Index 0 places the header first, so the content is drawn over it.
                addView(headerView, 0);
            }
        }
    }

    /**
     * Slides the content back to the top, ending a refresh.
     */
    public void fitContent() {
        loading = false;
        if (contentView != null && contentView.getTop() != 0) {
            flinger.recover(contentView.getTop());
        }
    }

    private int headerHeight() {
        return headerView != null ? headerView.getMeasuredHeight() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // The content keeps its current top, so a pull offset survives relayout; the header sits
        // directly above it. Only these two children are placed.
        int contentTop = contentView != null ? contentView.getTop() : 0;
        if (contentView != null) {
            contentView.layout(0, contentTop, width, contentTop + contentView.getMeasuredHeight());
        }
        if (headerView != null) {
            int height = headerView.getMeasuredHeight();
            headerView.layout(0, contentTop - height, width, contentTop);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null || pullAdapter == null || !pullAdapter.canPull() || loading) {
            return super.dispatchTouchEvent(ev);
        }
        boolean intercepted = false;
        int action = ev.getAction();
        int contentTop = contentView.getTop();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            lastY = downY;
            dragging = false;
            cancelSent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int movedX = (int) ev.getX();
            int movedY = (int) ev.getY();
            // Content moves half the finger distance: a 40 px move gives dy = 20.
            int dy = (movedY - lastY) / 2;
            boolean vertical = Math.abs(movedY - downY) > scaledTouchSlop
                    && Math.abs(movedX - downX) < Math.abs(movedY - downY);
            // A drag starts only downward from the touch-down point, past slop, mostly vertical,
            // and with the content already pulled, overscrolled at its top or not scrolled; once
            // started, every move is taken.
            if (dragging || (vertical && movedY > downY && (contentTop > 0 || overScrolledTop
                    || contentView.getScrollY() <= 0))) {
                dragging = true;
                intercepted = true;
                moveOffset(dy);
                if (!cancelSent) {
                    cancelSent = true;
                    // Stops the content's own handling of this gesture once the container takes it
                    // over.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    contentView.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
            }
            // Intercepted moves advance lastY by exactly 2 * dy, keeping the pixel lost to integer
            // halving: lastY 100 with the finger at 105 gives dy 2 and lastY 104, so the next move
            // counts it.
            lastY = intercepted ? lastY + dy * 2 : movedY;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            overScrolledTop = false;
            if (dragging) {
                dragging = false;
                intercepted = true;
                int height = headerHeight();
                // Example with a 120 px header: released at top 150, the content recovers 30 px
                // and stays at 120 while loading; released at 80, it recovers all 80 back to 0.
                if (height > 0 && contentTop >= height && pullAdapter.canRefresh()) {
                    loading = true;
                    flinger.recover(contentTop - height);
                    pullAdapter.onLoading();
                } else {
                    flinger.recover(contentTop);
                    pullAdapter.onFinish();
                }
            }
        }
        return intercepted || super.dispatchTouchEvent(ev);
    }

    private void moveOffset(int offset) {
        int top = contentView.getTop();
        // Clamps so the content never rises above 0: top 10 with offset -25 moves only -10.
        if (top + offset < 0) {
            offset = -top;
        }
        contentView.offsetTopAndBottom(offset);
        if (headerView != null) {
            headerView.offsetTopAndBottom(offset);
        }
        // Only live drags report state; Flinger's moves after release do not.
        if (pullAdapter != null && !loading && dragging) {
            int height = headerHeight();
            if (height > 0 && contentView.getTop() >= height) {
                pullAdapter.onOver();
            } else {
                pullAdapter.onOpen();
            }
        }
        invalidate();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY) {
        if (contentView == null || contentView.getScrollY() > 0) {
            return;
        }
        if (scrollY <= 0) {
            overScrolledTop = true;
        }
    }

    private class Flinger implements Runnable {
        private final Scroller scroller = new Scroller(getContext());
        private int lastScrollY;

        /**
         * Moves the content up by distance over DEFAULT_DURATION.
         */
        void recover(int distance) {
            // Drops a pending step so only one animation runs.
            removeCallbacks(this);
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, DEFAULT_DURATION);
            post(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Scroller counts up to distance and the difference is negative, so the content
                // moves up; for distance 30 the steps sum to -30.
                moveOffset(lastScrollY - scroller.getCurrY());
                lastScrollY = scroller.getCurrY();
                post(this);
            } else {
                removeCallbacks(this);
            }
        }
    }
}
