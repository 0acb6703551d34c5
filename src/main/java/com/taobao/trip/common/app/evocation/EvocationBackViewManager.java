/*
 * Overlays a tappable, vertically draggable back view on activities while an evocation is active,
 * keeping one overlay per activity keyed by its hashCode. showBackView creates the overlay, or
 * recreates it when the config object changes. removeBackView detaches it. A tap removes the
 * overlay, ends the evocation and navigates back through EvocationHandler. endEvocation and
 * startEvocation toggle a stop flag that makes showBackView remove the overlay instead of showing
 * it.
 */
package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvocationBackViewManager {

    private final EvocationBackViewCreator backViewCreator;
    /**
     * Keyed by Activity.hashCode(), so an entry lives until removeBackView is called with the same
     * activity object.
     */
    private final Map<Integer, EvocationBackViewHolder> backViewHolders = new HashMap<>();
    /**
     * Matched against getClass().getSimpleName(), so entries are short class names without a
     * package.
     */
    private final List<String> ignoredActivities;
    private final AtomicBoolean evocationStopped;

    /**
     * Set to 0 on press and 2 once a move passes the slop. Only a gesture that ends in state 0
     * counts as a tap.
     */
    private int touchState;
    private float dragOffset;
    private float downRawY;

    public EvocationBackViewManager(@NonNull EvocationBackViewCreator backViewCreator,
                                    @NonNull List<String> ignoredActivitySet) {
        this.backViewCreator = backViewCreator;
        this.ignoredActivities = new ArrayList<>(ignoredActivitySet);
        this.evocationStopped = new AtomicBoolean(false);
    }

    /**
     * Builds the back view, wraps it in a full-window FrameLayout added as extra content on the
     * activity window, and registers the holder. The holder is constructed with the wrapping
     * layout, not the back view itself.
     */
    private EvocationBackViewHolder createBackViewHolder(@NonNull Activity activity,
                                                         @NonNull EvocationConfig config) {
        View backView = backViewCreator.createBackView(activity, config);
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset keeps the view's position relative to the finger. With the
                        // view at y=200 and a press at rawY=500, the offset is -300. A move to
                        // rawY=520 (20 > slop of 10) then sets y=220.
                        dragOffset = v.getY() - rawY;
                        downRawY = rawY;
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float move = Math.abs(rawY - downRawY);
                        if (move > touchSlop) {
                            final float y = rawY + dragOffset;
                            v.setY(y);
                            touchState = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After any drag past the slop, lifting the finger does nothing, so
                        // dragging the view never triggers the back navigation.
                        if (touchState == 0) {
                            removeBackView(activity);
                            endEvocation();
                            EvocationHandler.getInstance().goBack(config.getBackUrl());
                        }
                        break;
                    // Returning false for other actions, such as cancel, leaves those events
                    // unconsumed.
                    default:
                        return false;
                }
                return true;
            }
        });
        FrameLayout layout = new FrameLayout(backView.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the back view to the start edge, vertically centred, inside the full-window
        // wrapper.
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        backView.setLayoutParams(lp);
        layout.addView(backView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity.getWindow().addContentView(layout, params);
        EvocationBackViewHolder backViewHolder = new EvocationBackViewHolder(layout, config);
        backViewHolders.put(activity.hashCode(), backViewHolder);
        return backViewHolder;
    }

    public void endEvocation() {
        evocationStopped.set(true);
    }

    /**
     * Removing the map entry first means a second call for the same activity returns early. The
     * view is detached only when its parent is a ViewGroup.
     */
    public void removeBackView(@NonNull Activity activity) {
        EvocationBackViewHolder holder = backViewHolders.remove(activity.hashCode());
        if (holder == null) {
            return;
        }
        UniApi.getLogger().d("Evocation", "dismissBackView on Thread: " + Thread.currentThread().getName());
        View view = holder.getBackView();
        if (view != null && view.getParent() != null) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) return;
            try {
                ((ViewGroup) parent).removeView(view);
            } catch (Throwable throwable) {
                UniApi.getLogger().e("Evocation", throwable);
            }
        }
    }

    /**
     * Once the evocation is stopped, every later show only removes any existing overlay, until
     * startEvocation clears the flag.
     */
    public void showBackView(@NonNull Activity activity, @NonNull EvocationConfig config) {
        if (evocationStopped.get()) {
            removeBackView(activity);
            return;
        }
        String activityClassName = activity.getClass().getSimpleName();
        if (ignoredActivities.contains(activityClassName)) return;
        EvocationBackViewHolder backViewHolder = backViewHolders.get(activity.hashCode());
        if (backViewHolder == null) {
            backViewHolder = createBackViewHolder(activity, config);
        } else if (backViewHolder.getConfig() != config) {
            removeBackView(activity);
            backViewHolder = createBackViewHolder(activity, config);
        }
        backViewHolder.getBackView().setVisibility(View.VISIBLE);
    }

    public void startEvocation() {
        evocationStopped.set(false);
    }

    /**
     * Measured in raw pixels, with no density scaling.
     */
    private float touchSlop = 10;
}
