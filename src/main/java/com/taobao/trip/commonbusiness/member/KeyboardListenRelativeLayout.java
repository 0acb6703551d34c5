/*
 * Watches the bottom coordinate it is laid out with and turns changes in it into keyboard states
 * for a listener. The first layout records the baseline and reports INIT. Later layouts raise the
 * baseline when the bottom grows. A bottom below the baseline reports SHOW, and a return to the
 * baseline after that reports HIDE once.
 */
package com.taobao.trip.commonbusiness.member;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells when the soft keyboard shows or hides, judged from its own height
 * shrinking or growing back after the first layout.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private boolean mHasInit;
    private boolean mHasKeyboard;
    private int mHeight;
    private IOnKeyboardStateChangedListener mListener;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The bottom edge b, in parent coordinates, stands in for the height.
            mHeight = b;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // The baseline only grows, so a taller layout becomes the new full height.
            mHeight = mHeight < b ? b : mHeight;
        }
        // SHOW fires on every layout while the bottom stays below the baseline, not just the
        // first: baseline 1800 with two layouts at 1000 gives two SHOW calls.
        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
        // HIDE needs an earlier SHOW, so it fires once per shown keyboard.
        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }
}
