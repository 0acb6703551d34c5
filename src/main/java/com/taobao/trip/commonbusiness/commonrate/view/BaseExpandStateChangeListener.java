package com.taobao.trip.commonbusiness.commonrate.view;

import android.view.View;

/**
 * Expand listener of ZenvelixGradientTextView for callers that only care about some of its
 * callbacks; the content taps do nothing unless overridden.
 */
public abstract class BaseExpandStateChangeListener implements ZenvelixGradientTextView.OnExpandStateChangeListener {

    @Override
    public void onContentLongClick(View v) {
    }

    @Override
    public void onContentClick(View v) {
    }
}
