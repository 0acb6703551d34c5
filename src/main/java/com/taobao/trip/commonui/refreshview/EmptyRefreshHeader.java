package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A header with nothing in it: pulling only opens a blank gap, which closes again on release
 * without refreshing.
 */
public class EmptyRefreshHeader extends RefreshViewLayout.BasePullRefreshView {

    public EmptyRefreshHeader(Context context) {
        super(context);
    }

    @Override
    protected View getPullRefreshView() {
        return new FrameLayout(getActivity());
    }
}
