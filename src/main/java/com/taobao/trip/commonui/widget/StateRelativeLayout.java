/*
 * Sets the layout's own alpha from its enabled and pressed state whenever its drawable state
 * changes, fading all its children with it.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows it is pressed by fading to 60%, and that it is disabled by fading
 * to 40%.
 */
public class StateRelativeLayout extends RelativeLayout {

    private static final float PRESSED_ALPHA = 0.6f;
    private static final float DISABLED_ALPHA = 0.4f;

    public StateRelativeLayout(Context context) {
        super(context);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled is tested first, so a disabled layout stays at 40% even when pressed.
        if (!isEnabled()) {
            setAlpha(DISABLED_ALPHA);
        } else if (isPressed()) {
            setAlpha(PRESSED_ALPHA);
        } else {
            setAlpha(1f);
        }
    }
}
