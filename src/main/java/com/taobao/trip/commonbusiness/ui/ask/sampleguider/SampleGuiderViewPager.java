/*
 * ViewPager that hands each touch event it receives to an optional observer before normal paging,
 * so another component can react to swipes without changing them.
 */
package com.taobao.trip.commonbusiness.ui.ask.sampleguider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.commonbusiness.ui.ask.IOnTouchCallback;

public class SampleGuiderViewPager extends ViewPager {
    private IOnTouchCallback mOnTouchEventCallback;

    public SampleGuiderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleGuiderViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnTouchEventCallback != null) {
            mOnTouchEventCallback.onTouch(ev);
        }
        // The result comes only from ViewPager's own handling; the observer cannot consume the
        // event.
        return super.onTouchEvent(ev);
    }

    public void setOnTouchCallback(IOnTouchCallback onTouchEventCallback) {
        mOnTouchEventCallback = onTouchEventCallback;
    }
}
