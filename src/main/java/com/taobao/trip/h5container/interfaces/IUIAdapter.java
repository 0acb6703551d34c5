/*
 * Declares the UI hooks an H5 container page relies on: its navigation bar and background views,
 * the left-button click listener, pull-to-refresh toggling, immersed-titlebar state, and closing
 * the page.
 */
package com.taobao.trip.h5container.interfaces;

import android.view.ViewGroup;

import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

public interface IUIAdapter {

    void setLeftClickListener(OnSingleClickListener onSingleClickListener);

    void setEnablePullRefresh(boolean b);

    NavgationbarView getNavigationBarView();

    boolean isImmersedTitlebar();

    ViewGroup getBackgroundView();

    /**
     * 关闭h5容器页面
     */
    void doClose(String param);

}
