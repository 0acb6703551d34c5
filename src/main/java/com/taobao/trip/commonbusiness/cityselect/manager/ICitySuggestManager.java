package com.taobao.trip.commonbusiness.cityselect.manager;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;

/**
 * The search panel of a city select page: initUI looks up its views, initData binds the proxy,
 * show slides it in from the page's own search bar and hideAnim slides it back.
 */
public interface ICitySuggestManager {
    void initUI(Activity context);

    void initData(@NonNull BaseCSProxy csProxy);

    void addTextChangeListener();

    void removeTextChangeListener();

    void setSearchBarHint(String text);

    void show(View animView);

    /**
     * @return true if the panel was showing and is being hidden, false otherwise
     */
    boolean hideAnim();
}
