/*
 * Turns a horizontal drag on one view into a swipe-to-dismiss gesture. On ACTION_DOWN, onTouch
 * records the press point. On ACTION_MOVE it decides whether the gesture is a horizontal swipe,
 * then moves and fades the view with the finger. On ACTION_UP it either slides the view off and
 * collapses its height, or springs it back. The fields downX, downY, swiping, translationX and
 * velocityTracker carry one gesture's state between events and are reset on UP and CANCEL. After
 * the collapse ends, onDismiss is called and the view's alpha, translation and height are
 * restored.
 */
package com.taobao.trip.commonui.widget.globalsearch;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * A {@link View.OnTouchListener} that makes a single view dismissable by swiping
 * it horizontally. Once the swipe or fling is far or fast enough, the view slides
 * out, collapses its height and {@link DismissCallbacks#onDismiss(View, Object)} is called.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int swipeSlop;
    /**
     * Lowest release speed, in pixels per second, that counts as a fling; it is 16 times the
     * platform's scaled minimum, so slower releases fall back to the distance rule.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationDuration;

    /**
     * Horizontal distance of the current swipe, added to each incoming event's x location before
     * the event is handled; it is reset to 0 when the gesture ends.
     */
    private float translationX;

    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Non-null only between an ACTION_DOWN for which canDismiss returned true and the next UP or
     * CANCEL; the other cases bail out while it is null, so a view that cannot be dismissed
     * ignores the gesture.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    /**
     * View that is moved, faded and collapsed; every animation targets this one rather than the
     * view passed to onTouch.
     */
    View view;
    /**
     * Value passed back unchanged to canDismiss and onDismiss.
     */
    Object token;

    /**
     * Reads the touch slop, the fling limits and the short animation duration from the view's
     * context; the listener does not register itself on the view.
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.offsetLocation(translationX, 0);

        // Width is 0 before layout, so it is read lazily and re-read on every event until a value
        // of at least 2 is seen; the starting value of 1 keeps the divisions below from dividing
        // by zero.
        if (viewWidth < 2) {
            viewWidth = this.view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // Velocity tracking starts only when the callbacks allow dismissal; without a
                // tracker, MOVE, UP and CANCEL do nothing here.
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // Returning false leaves the press to the view's own handling until a swipe is
                // detected.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Springs the view back to rest at full opacity, then clears the gesture state.
                ViewPropertyAnimator.animate(this.view)
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance rule: a swipe dragged past half the width dismisses in the drag
                // direction. For example, with viewWidth 400, a drag of -250 dismisses to the
                // left. viewWidth / 2 uses integer division.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // For a fling, direction comes from the velocity sign; the check above already
                    // requires it to agree with the drag for dismiss to be true.
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // dismiss
                    final int deltaTx = dismissRight ? viewWidth : -viewWidth;
                    // Slides the view one full width off to the chosen side while fading it to 0,
                    // then starts the height collapse when that ends.
                    ViewPropertyAnimator.animate(this.view)
                            .translationX(deltaTx)
                            .alpha(0)
                            .setDuration(animationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The layout params and the measured height are captured once,
                                    // so the final listener can put the original height back after
                                    // the collapse.
                                    final ViewGroup.LayoutParams layoutParams = SwipeDismissTouchListener.this.view.getLayoutParams();
                                    final int originalHeight = SwipeDismissTouchListener.this.view.getHeight();

                                    // Animates the height from its measured value down to 1 pixel
                                    // over the same duration. Each update below writes the value
                                    // into the layout params and reapplies them.
                                    ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);

                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // onDismiss runs before the reset below, so the
                                            // callback sees the view still collapsed, transparent
                                            // and off to the side.
                                            callbacks.onDismiss(SwipeDismissTouchListener.this.view, token);

                                            ViewHelper.setAlpha(SwipeDismissTouchListener.this.view, 1f);
                                            ViewHelper.setTranslationX(SwipeDismissTouchListener.this.view, 0);
                                            layoutParams.height = originalHeight;
                                            SwipeDismissTouchListener.this.view.setLayoutParams(layoutParams);
                                        }
                                    });

                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                                            SwipeDismissTouchListener.this.view.setLayoutParams(layoutParams);
                                        }
                                    });
                                    animator.start();
                                }
                            });
                } else if (swiping) {
                    // cancel
                    ViewPropertyAnimator.animate(this.view)
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationDuration)
                            .setListener(null);
                }
                // Runs after every UP that had a tracker, dismissed or not, so the next gesture
                // starts from clean state.
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // A move becomes a swipe once horizontal travel exceeds the touch slop and
                // vertical travel is under half of it. For example, with a slop of 16 and dx 30,
                // dy 10 qualifies but dy 15 does not. Once set, swiping stays true until UP or
                // CANCEL.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Keeps the slop with the drag's sign, so the view is shifted by deltaX -
                    // swipeSlop and starts moving from 0 instead of jumping by the slop.
                    swipeSlop = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Stops the parent chain from intercepting the rest of this gesture.
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling (un-highlighting it)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The cancel is a copy of the current event, so its coordinates and time
                    // match; the pointer index is packed into the action bits.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationX = deltaX;
                    ViewHelper.setTranslationX(this.view, deltaX - swipeSlop);
                    // Alpha falls linearly from 1 to 0 as the drag reaches half the width, clamped
                    // to [0, 1]; for example, with viewWidth 400 a drag of 100 gives 0.5.
                    ViewHelper.setAlpha(this.view, Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move while swiping keeps it from the view's own handling.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Supplies the dismiss decision and the dismissal notice; both receive the token given to the
     * constructor.
     */
    public interface DismissCallbacks {
        /**
         * Called to determine whether the view can currently be dismissed.
         */
        boolean canDismiss(Object token);

        /**
         * Called when the view has been swiped away and collapsed.
         *
         * @param view the dismissed view
         */
        void onDismiss(View view, Object token);
    }

    /**
     * Set by the constructor; it is used on ACTION_DOWN and after the collapse animation.
     */
    DismissCallbacks callbacks;
}
