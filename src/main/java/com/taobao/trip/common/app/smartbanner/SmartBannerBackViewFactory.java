/*
 * Builds and places a draggable back view. The view is inflated from smart_banner_backview with
 * the given title, and a click asks SmartBannerHandler to go back from its activity.
 * addViewToWindow wraps it in a full-window FrameLayout added over the activity content, then
 * attaches a touch listener so the user can drag it up, down and to the left. A leftward swipe
 * wider than a third of its width hides the view and sets shouldDismiss, which blocks further adds
 * until shouldDismiss(false) is called. The lastTouch fields are shared by the listeners of every
 * view this factory places, and one view is cached for the most recent activity.
 */
package com.taobao.trip.common.app.smartbanner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.common.R;

public class SmartBannerBackViewFactory {

    /**
     * Raw position of the previous touch event, used as the starting point for the deltas computed
     * on ACTION_MOVE; Y starts at half the screen height.
     */
    private float lastTouchX = 0;
    private float lastTouchY;

    /**
     * Set by a dismissing swipe or by shouldDismiss(); while true, addViewToWindow returns without
     * adding anything.
     */
    private boolean shouldDismiss;

    private View backView;

    public SmartBannerBackViewFactory(Context context) {
        lastTouchY = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    public View getBackView(final Activity activity, String title) {
        // Later calls for the same activity ignore title and return the cached view.
        if (backView != null && backView.getContext() == activity) return backView;
        backView = createBackView(activity, title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the activity the view was created for.
                SmartBannerHandler.getInstance().goBack(activity);
            }
        });
        return backView;
    }

    public boolean isShouldDismiss() {
        return shouldDismiss;
    }

    public void shouldDismiss(boolean dismiss) {
        this.shouldDismiss = dismiss;
    }

    private View createBackView(Context context, String title) {
        // Inflated with a null root, so the layout params of the XML root are not applied;
        // addViewToWindow sets its own. The cast requires that root to be a LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.smart_banner_backview, null, false);
        TextView tv = view.findViewById(R.id.smart_banner_backview_tv);
        tv.setText(title);
        return view ;
    }

    public void addViewToWindow(View backView, Window window) {
        if (shouldDismiss) return;
        backView.setVisibility(View.VISIBLE);
        int backViewWidth = backView.getMeasuredWidth();
        int backViewHeight = backView.getMeasuredHeight();
        // A view that has not been laid out reports zero, so it is measured UNSPECIFIED to get its
        // natural width; height is not used afterwards.
        if (backViewWidth == 0 || backViewHeight == 0) {
            int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            backView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            backViewWidth = backView.getMeasuredWidth();
        }
        // A new wrapper is created on every call, and addView requires backView to have no parent,
        // which removeFromWindow ensures between calls.
        FrameLayout frameLayout = new FrameLayout(backView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the view at the left edge, centered vertically in the window.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        backView.setLayoutParams(params);
        frameLayout.addView(backView);
        ViewGroup.LayoutParams windowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addContentView(frameLayout, windowParams);
        //添加拖动监听
        final int finalViewWidth = backViewWidth;
        backView.setOnTouchListener(new View.OnTouchListener() {
            private float downY = 0;
            private float upY = 0;
            private float downX = 0;
            private float upX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                boolean result = false;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    downY = y;
                    downX = x;
                } else if (action == MotionEvent.ACTION_UP) {
                    upY = y;
                    upX = x;
                    //左滑超过三分之一宽度则完全隐藏
                    if (downX - upX > finalViewWidth / 3) {
                        // Shifts the view its full width to the left, out of sight.
                        v.setTranslationX(-finalViewWidth);
                        backView.setVisibility(View.GONE);
                        shouldDismiss = true;
                        return true;
                    }
                    // A shorter swipe snaps the view back horizontally, while the vertical offset
                    // is kept.
                    v.setTranslationX(0);

                    //纵向移动较小时视为点击，不消费事件
                    if (Math.abs(upY - downY) >= 20)
                        result = true;

                    // Cleared only after a non-dismissing release; the next ACTION_DOWN overwrites
                    // them anyway.
                    downY = 0;
                    upY = 0;
                    downX = 0;
                    upX = 0;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Adds the movement since the previous event to the offset, so the view
                    // follows the finger: a move from lastTouchY 500 to y 530 raises the offset by
                    // 30.
                    float dy = v.getTranslationY();
                    dy += y - lastTouchY;
                    v.setTranslationY(dy);
                    float dx = v.getTranslationX();
                    result = true;
                    // Horizontal following happens only while the finger is left of where it went
                    // down.
                    if (x < downX) {
                        dx += x - lastTouchX;
                        v.setTranslationX(dx);
                    }
                }
                // Updated on every action, including ACTION_DOWN, so the first move is measured
                // from the down point.
                lastTouchX = x;
                lastTouchY = y;
                return result;
            }
        });
    }

    public void removeFromWindow(View view) {
        // Detaches the view from its direct parent, which frees it to be added to a new wrapper by
        // addViewToWindow; null or already detached views are ignored.
        if (view == null || view.getParent() == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

}
