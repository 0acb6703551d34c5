package com.taobao.trip.gemini;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of one kind of list item: created once per view holder, then bound to each item
 * shown in it.
 */
public abstract class GeminiAbstractItemUIComponent {

    protected Context mContext;
    private View mView;

    public GeminiAbstractItemUIComponent(Context context) {
        mContext = context;
    }

    public View getView() {
        return mView;
    }

    View createView(ViewGroup parent) {
        mView = onCreateView(parent);
        return mView;
    }

    protected abstract View onCreateView(ViewGroup parent);

    public abstract void onBindData(IGeminiViewModel viewModel, int position);
}
