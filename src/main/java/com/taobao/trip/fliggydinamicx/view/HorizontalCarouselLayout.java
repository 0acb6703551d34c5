/*
 * Hosts a carousel: a SmoothViewPager filling the frame and a circle indicator over its lower
 * edge, fed from a JSON array through HorizontalCarouselAdapter. Auto-scroll is started and
 * stopped by touches, window visibility and explicit calls, and the autoScrolling flag makes each
 * start or stop act only when the state changes. setData builds the adapter on first use and
 * applies data only while dataResetNeeded is true, clearing it afterwards, so needResetData(true)
 * must be called before each later update is taken.
 */
package com.taobao.trip.fliggydinamicx.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.commonui.viewpagerindicator.ZenvelixCircleIndicator;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonui.widget.SmoothViewPager;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

public class HorizontalCarouselLayout extends FrameLayout {
    /**
     * When set, each instance method below except the super$ helpers passes its arguments to it
     * and returns its result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Values accepted by setIndicatorPosition; any other value leaves the indicator where it is.
     */
    public static final int INDICATOR_POSITION_LEFT = 0;
    public static final int INDICATOR_POSITION_MIDDLE = 1;
    public static final int INDICATOR_POSITION_RIGHT = 2;
    private SmoothViewPager viewPager;
    private ZenvelixCircleIndicator indicator;
    private HorizontalCarouselAdapter adapter;
    /**
     * Starts true so the first setData is applied; setData clears it and needResetData sets it.
     */
    private boolean dataResetNeeded = true;
    /**
     * Records whether this class last started auto-scroll; startScroll, stopScroll and forceScroll
     * check it before calling the pager, and it starts false to match the stopAutoScroll call in
     * init.
     */
    private boolean autoScrolling = false;
    /**
     * Reused by getLocalVisible so each check fills the same Rect instead of allocating one.
     */
    private Rect visibleRect = new Rect();

    static {
        ReportUtil.a(-868893089);
    }

    public HorizontalCarouselLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HorizontalCarouselLayout(Context context) {
        this(context, null);
    }

    public HorizontalCarouselLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[] { this, context });
            return;
        }

        viewPager = new SmoothViewPager(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams);

        indicator = new ZenvelixCircleIndicator(context);
        // One rpx value sets the dot radius and, times four, the left, right and bottom margins;
        // if 6 rpx came to 3 px, each margin would be 12 px.
        int indicatorPadding = UnitUtils.rpxToPx(context, 6);
        indicator.setIndicatorRadius(indicatorPadding);
        final int indicatorMargin = indicatorPadding * 4;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.rightMargin = indicatorMargin;
        layoutParams.leftMargin = indicatorMargin;
        layoutParams.bottomMargin = indicatorMargin;
        addView(indicator, layoutParams);

        // Auto-scroll stays off here and first starts when setAdapter or startScroll runs;
        // setRotateTime can replace the 3500 ms interval.
        viewPager.stopAutoScroll();
        viewPager.setScrollDurationFactor(2.0d);
        viewPager.setInterceptTouch(true);
        viewPager.setInterval(3500L);
    }

    /**
     * Takes effect on the next setData call, which checks the flag and then clears it.
     */
    public void needResetData(boolean needed) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("needResetData.(Z)V", new Object[] { this, new Boolean(needed) });
            return;
        }
        dataResetNeeded = needed;
    }

    /**
     * The value goes straight to the pager's interval setter with no range check.
     */
    public void setRotateTime(int time) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRotateTime.(I)V", new Object[] { this, new Integer(time) });
            return;
        }
        viewPager.setInterval(time);
    }

    public void setIndicatorPosition(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setIndicatorPosition.(I)V", new Object[] { this, new Integer(position) });
            return;
        }
        if (indicator == null) return;

        LayoutParams layoutParams = (LayoutParams)indicator.getLayoutParams();
        if (layoutParams == null) return;

        // Only gravity changes; the margins set in init are kept, so the indicator stays inset
        // from whichever edge it sits on.
        switch (position) {
            case INDICATOR_POSITION_LEFT:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                indicator.setLayoutParams(layoutParams);
                break;
            case INDICATOR_POSITION_MIDDLE:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                indicator.setLayoutParams(layoutParams);
                break;
            case INDICATOR_POSITION_RIGHT:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                indicator.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean)ipChange.ipc$dispatch("dispatchTouchEvent.(Landroid/view/MotionEvent;)Z",
                    new Object[] { this, ev });
        }
        // A press stops auto-scroll and a release, cancel or outside touch restarts it, before the
        // event is passed on; the event always reaches super, so the pager still handles the
        // gesture.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            startScroll();
        } else if (action == MotionEvent.ACTION_DOWN) {
            stopScroll();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Attaches the adapter and starts auto-scroll; setData calls it once, when it first creates
     * the adapter.
     */
    private void setAdapter(HorizontalCarouselAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAdapter.(Lcom/taobao/trip/fliggydinamicx/view/HorizontalCarouselAdapter;)V",
                    new Object[] { this, adapter });
            return;
        }

        viewPager.setAdapter(adapter);
        startScroll();
        autoScrolling = true;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("addOnPageChangeListener.(Landroid/support/v4/view/ViewPager$OnPageChangeListener;)V",
                    new Object[] { this, listener });
            return;
        }
        // A null listener is ignored rather than passed to the pager.
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    public void setData(JSONArray array) {
        /**
         * 需满足如下条件时，才重置adapter的数据。
         * 1.传入的数据源不为空。
         * 2.明确需要重置数据。
         */
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setData.(Lcom/alibaba/fastjson/JSONArray;)V",
                    new Object[] { this, array });
            return;
        }
        if (array == null || !dataResetNeeded) return;

        // The adapter is created once and kept, so later resets reuse it along with its pooled
        // views.
        if (adapter == null) {
            adapter = new HorizontalCarouselAdapter();
            setAdapter(adapter);
        }
        TLog.t("HorizontalCarousel", "轮播数据已重置");
        adapter.setData(array);
        // The indicator gets the input size, while the adapter may hold more entries, as with a
        // two-item input padded to four.
        indicator.setRealCount(array.size());
        indicator.setViewPager(viewPager);
        // Runs after the adapter holds the new items; because the adapter reports every page as
        // changed, the pager rebuilds all its pages.
        adapter.notifyDataSetChanged();
        dataResetNeeded = false;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onWindowVisibilityChanged.(I)V",
                    new Object[] { this, new Integer(visibility) });
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE, INVISIBLE and GONE are handled; the flag checks in startScroll and
        // stopScroll turn repeated notices into no-ops.
        if (visibility == View.VISIBLE) {
            startScroll();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            stopScroll();
        }
    }

    /**
     * Stops the pager only while the flag says it is running, then records that it is off.
     */
    public void stopScroll() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("stopScroll.()V",
                    new Object[] { this });
            return;
        }
        if (autoScrolling) {
            viewPager.stopAutoScroll();
            autoScrolling = false;
            TLog.t("HorizontalCarousel", "轮播停止了");
        }
    }

    /**
     * Starts the pager with a 3500 ms argument only while the flag says it is off, without
     * checking visibility; forceScroll is the variant that also checks.
     */
    public void startScroll() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("startScroll.()V",
                    new Object[] { this });
            return;
        }
        if (!autoScrolling) {
            viewPager.startAutoScroll(3500L);
            autoScrolling = true;
            TLog.t("HorizontalCarousel", "轮播开始了");
        }
    }

    /**
     * Same as startScroll but also requires getLocalVisible to report the whole view on screen.
     */
    public void forceScroll() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("forceScroll.()V",
                    new Object[] { this });
            return;
        }
        if (!autoScrolling && getLocalVisible()) {
            viewPager.startAutoScroll(3500L);
            autoScrolling = true;
            TLog.t("HorizontalCarousel", "强制轮播开始了");
        }
    }

    public boolean getLocalVisible() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean)ipChange.ipc$dispatch("getLocalVisible.()Z",
                    new Object[] { this });
        }

        // Returns true when the whole measured area lies inside the visible rect. Returns false
        // when the view is not shown or is clipped.
        boolean isShown = getGlobalVisibleRect(visibleRect);

        // For a view measured 300 by 200 whose visible rect is 300 by 150, the height test fails
        // and the result is false.
        if (isShown && visibleRect.width() >= getMeasuredWidth() && visibleRect.height() >= getMeasuredHeight()) {
            return true;
        } else {
            return false;
        }

    }

    // Lets hot patches call the superclass implementations of overridden methods.
    public static Object ipc$super(HorizontalCarouselLayout instance, String methodName, Object... args) {
        try {
            Boolean result;
            // Dispatch is by the hash of the method name; each known hash calls the matching
            // super$ helper, and any other name throws InstantReloadException naming the method
            // and this class, which the catch below rethrows.
            switch (methodName.hashCode()) {
                case -461309207:
                    instance.super$onWindowVisibilityChanged(((Number) args[0]).intValue());
                    result = null;
                    break;
                case 2075560917:
                    {
                        boolean dispatchTouchEvent = instance.super$dispatchTouchEvent((MotionEvent) args[0]);
                        result = new Boolean(dispatchTouchEvent);
                        break;
                    }
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()),
                            "com/taobao/trip/fliggydinamicx/view/HorizontalCarouselLayout"));
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to an erased type parameter lets any Throwable, checked or not, be rethrown as is
     * without being declared or wrapped; the RuntimeException return type only lets callers write
     * throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Java allows super calls only from inside the instance, so these helpers give the static
     * ipc$super a way to reach the FrameLayout implementations.
     */
    private void super$onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    private boolean super$dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
