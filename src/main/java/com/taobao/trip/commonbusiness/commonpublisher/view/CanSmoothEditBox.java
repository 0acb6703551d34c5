package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line edit box inside a scrolling page: while its own text can still scroll, it keeps the
 * touch from the page so the text scrolls smoothly.
 */
public class CanSmoothEditBox extends AppCompatEditText {

    public CanSmoothEditBox(Context context) {
        super(context);
    }

    public CanSmoothEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanSmoothEditBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}
