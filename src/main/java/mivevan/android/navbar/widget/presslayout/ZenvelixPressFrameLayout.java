/*
 * A FrameLayout that fades while pressed, using the alpha rule in PressLayoutControl. Every touch
 * event passes through dispatchTouchEvent, which applies the feedback and then hands the event to
 * normal dispatch.
 */
package mivevan.android.navbar.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 按压反馈
 */
public class ZenvelixPressFrameLayout extends FrameLayout {
    /**
     * Starts true. When false, touches leave the alpha unchanged.
     */
    private boolean enablePressAction = true;

    public ZenvelixPressFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ZenvelixPressFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnablePressAction(boolean enablePressAction) {
        this.enablePressAction = enablePressAction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so the dim applies even when a child consumes the event. This layout
        // itself must be clickable or long-clickable for anything to change.
        PressLayoutControl.applyPressFeedback(this, ev, enablePressAction);
        return super.dispatchTouchEvent(ev);
    }
}
