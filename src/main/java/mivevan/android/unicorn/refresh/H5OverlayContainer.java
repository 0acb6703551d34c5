/*
 * A full-screen container that holds one content view pushed down from its top and lets the user
 * drag it vertically, closing it or animating it back on release. setContentView must run before
 * any touch arrives, because dispatchTouchEvent reads the content view's top without a null check.
 * dispatchTouchEvent records the touch on down and moves the content by half of each finger move
 * once the gesture qualifies. On release it either calls onPop or starts the Flinger animation.
 * Every shift goes through moveOffset, which also reports progress to the listener. onOverScrolled
 * sets overScrolledTop, which lets a drag start while the content sits at top 0.
 */
package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

/**
 * 可下拉关闭的浮层容器，主要处理触摸事件：下拉超过阈值时关闭，否则回弹
 * 通过 setContentView 的 disableScroll 参数控制是否允许拖动
 */
public class H5OverlayContainer extends FrameLayout implements OverScrollListener {

    public static final int DEFALUT_DURATION = 400;
    public static final String TAG = "H5OverlayContainer";

    private View contentView;
    private Flinger flinger = new Flinger();
    private int lastY;
    private int downX;
    private int downY;
    private int startTop;
    private Integer initialOffset;
    private boolean overScrolledTop;
    private boolean cancelSent;

    private H5OverlayListener overlayListener;
    private boolean overlayDisableScroll = false;

    /**
     * Read once per instance from the application context from StaticContext rather than from the
     * view's own context.
     */
    int scaledTouchSlop = ViewConfiguration.get(StaticContext.context()).getScaledTouchSlop();

    /**
     * Only the log line leaves out the pageParams entry. The intent still carries every extra in
     * the bundle, plus the type, and goes out through the app-local broadcast manager.
     */
    public static void sendOverlayBroadcast(String type, String action, Bundle bun) {
        JSONObject jsonObject = new JSONObject();
        for (String k : bun.keySet()) {
            if (!"pageParams".equals(k)) {
                jsonObject.put(k, bun.get(k));
            }
        }

        LogHelper.d("sendOverlayBroadcast", "type: %s, action: %s %s", type, action,
                jsonObject.toJSONString());

        Intent intent = new Intent(action);
        intent.putExtra("type", type);
        intent.putExtras(bun);
        LocalBroadcastManager.getInstance(StaticContext.context()).sendBroadcast(intent);
    }

    public H5OverlayContainer(Context context) {
        super(context);
    }

    public H5OverlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5OverlayContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int action = ev.getAction();
        int contentTop = contentView.getTop();
        boolean toUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

        // Each release or cancel clears the over-scroll flag, so the next gesture must over-scroll
        // again to be dragged from top 0.
        if (toUp) {
            overScrolledTop = false;
        }
        if (!overlayDisableScroll) {
            // On release the content must already be pulled down, and the gesture must have passed
            // the touch slop with more vertical than horizontal travel. If so, a drag of over
            // 100dp closes the overlay and a shorter one animates back. The overlay also animates
            // back if no listener is set.
            if (contentTop > 0 && toUp) {
                int movedX = (int) ev.getX();
                int movedY = (int) ev.getY();
                if (Math.abs(movedY - downY) > scaledTouchSlop
                        && Math.abs(movedX - downX) < Math.abs(movedY - downY)) {
                    // 关闭抽屉或者恢复
                    if (overlayListener != null && movedY - downY > UiUtils.dip2px(100.0F)) {
                        overlayListener.onPop();
                    } else {
                        flinger.recover(contentTop);
                    }
                    // A consumed release never reaches the children, whose drag was already
                    // cancelled during the move.
                    intercepted = true;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                lastY = (int) ev.getY();
                // The top at touch-down decides which ratio formula moveOffset uses for this
                // gesture.
                startTop = contentView.getTop();
                cancelSent = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                int movedX = (int) ev.getX();
                int movedY = (int) ev.getY();
                int movedDistanceY = (int) ev.getY() - lastY;
                int scrollY = contentView.getScrollY();
                // The drag is damped: the content follows half of the finger's movement.
                int dy = movedDistanceY / 2;
                // Dragging starts in two cases. The content is already below the top and the move
                // is a vertical one past the slop, or the child has reported an over-scroll at its
                // top while its own scrollY is at most 0.
                if ((contentTop > 0 && Math.abs(movedY - downY) > scaledTouchSlop
                            && Math.abs(movedX - downX) < Math.abs(movedY - downY))
                        || (overScrolledTop && scrollY <= 0)) {
                    intercepted = true;
                    moveOffset(dy);
                    // 发送 ACTION_CANCEL
                    if (!cancelSent) {
                        cancelSent = true;
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        contentView.dispatchTouchEvent(cancelEvent);
                    }
                }
                // Adding dy*2 instead of jumping to the current Y carries the odd pixel lost by
                // halving. For example, with lastY 100 and Y 107, dy is 3 and lastY becomes 106,
                // so that pixel counts in the next move.
                lastY = intercepted ? lastY + dy * 2 : (int) ev.getY();
            }
        }

        if (intercepted) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public boolean getOverlayDisableScroll() {
        return overlayDisableScroll;
    }

    /**
     * Shifts the content view by offset pixels and returns false only when no content is set.
     */
    public boolean moveOffset(int offset) {

        if (contentView == null) {
            return false;
        }
        // Only the first call sets the base for the ratio, normally finalOffset from
        // setContentView, and later calls never reset it.
        if (initialOffset == null) {
            initialOffset = offset;
        }
        int top = contentView.getTop();
        // Clamps so the content never goes above the container top. With top 50 and offset -80,
        // the offset becomes -50 and the top ends at 0.
        if (top + offset <= 0) {
            offset = -top;
        }
        contentView.offsetTopAndBottom(offset);

        if (overlayListener != null) {
            // The ratio uses the top from before this shift. With initialOffset 600 and startTop
            // above 0, a top of 900 gives (900-600)/600 = 0.5. While startTop is 0 the ratio is
            // top/initialOffset instead.
            float ratio = startTop > 0 ? (float) (top - initialOffset) / initialOffset
                    : (float) top / initialOffset;
            overlayListener.onMove(ratio, top);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the content view is positioned. Its current top is reused, so offsets from dragging
        // survive a relayout.
        if (contentView != null) {
            int y = contentView.getTop();
            contentView.layout(0, y, right, y + contentView.getMeasuredHeight());
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (contentView == null) return;

        // Over-scroll counts only while the content itself is scrolled to its top.
        if (contentView.getScrollY() > 0) return;

        if (scrollY < 0 && oldScrollY <= 0) {
            overScrolledTop = true;
        }
    }

    public void setContentView(View view, boolean disableScroll, float stayRatio) {
        contentView = view;
        overlayDisableScroll = disableScroll;

        if (contentView instanceof H5PullableView) {
            ((H5PullableView) contentView).setOverScrollListener(this);
        }

        // For example, a real screen height of 2000 and a stayRatio of 0.3 give a finalOffset of
        // 600. With disableScroll set, the content is then 1400 high, so its bottom meets the
        // screen bottom after the shift.
        int screenHeight = H5Utils.getRealScreenHeight(getContext());
        int finalOffset = (int) (screenHeight * stayRatio);

        if (disableScroll) {
            int attachHeight = screenHeight - finalOffset;
            ViewGroup.LayoutParams contentViewLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentViewLayoutParams.height = attachHeight;
            // Index 0 places the content beneath any other children.
            addView(contentView, 0, contentViewLayoutParams);
        } else {
            addView(contentView, 0);
        }
        // Pushes the content down to its resting top and records the ratio base.
        moveOffset(finalOffset);
    }

    public void setOverlayListener(H5OverlayListener listener) {
        overlayListener = listener;
    }

    public interface H5OverlayListener {
        void onMove(float ratio, int top);
        void onPop();
        void onRecover();
    }

    /**
     * Animates the content upward by its current top over DEFALUT_DURATION ms, leaving it at top
     * 0. The animation feeds per-frame deltas to moveOffset and calls onRecover when done.
     */
    private class Flinger implements Runnable {

        private Scroller scroller;
        private boolean finished;
        private int lastScrollY;

        public Flinger() {
            scroller = new Scroller(getContext());
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }

        public void recover(int distance) {
            // Drops any pending frame and restarts from 0, so a new recovery never mixes with an
            // old one.
            removeCallbacks(this);
            lastScrollY = 0;
            finished = false;
            scroller.startScroll(0, 0, 0, distance, DEFALUT_DURATION);
            post(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // The difference is negative, so each frame moves the content up by the scroller's
                // progress since the last frame.
                moveOffset(lastScrollY - scroller.getCurrY());
                lastScrollY = scroller.getCurrY();
                post(this);
            } else {
                finished = true;
                removeCallbacks(this);
                if (overlayListener != null) {
                    overlayListener.onRecover();
                }
            }
        }
    }
}
