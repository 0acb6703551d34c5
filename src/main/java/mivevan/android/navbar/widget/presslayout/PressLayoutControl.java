/*
 * Dims a clickable or long-clickable view to half opacity when a touch goes down, and restores
 * full opacity when the touch is lifted or cancelled.
 */
package mivevan.android.navbar.widget.presslayout;

import android.view.MotionEvent;
import android.view.View;

public class PressLayoutControl {
    public static void applyPressFeedback(View view, MotionEvent ev, boolean enablePressAction) {
        if (!enablePressAction) {
            return;
        }
        // Views that take neither click nor long click get no feedback, so they never dim.
        if (!(view.isClickable() || view.isLongClickable())) {
            return;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
    }
}
