/*
 * Hosts a mini search bar inside a LinearLayout: each constructor inflates the bar's layout and
 * hands it to a MiniSearchOlderControlImpl, which then holds those views. getControl and the
 * public setters pass straight through to that one control instance.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.crosssale.hotel.IMiniSearchClickCallback;
import com.taobao.trip.commonbusiness.crosssale.hotel.IMiniSearchControl;
import com.taobao.trip.commonbusiness.crosssale.hotel.IVisibilityChangeListener;
import com.taobao.trip.commonbusiness.crosssale.hotel.MiniSearchControlImpl;

public class Hotel4OrderMiniSearchView extends LinearLayout {

    /**
     * Field initializers run after the super constructor and before each constructor body, so the
     * control already exists when inflateView uses it.
     */
    private MiniSearchControlImpl mMiniSearchControl = new MiniSearchOlderControlImpl();

    public Hotel4OrderMiniSearchView(@NonNull Context context) {
        super(context);
        inflateView(context);
    }

    private void inflateView(Context context) {
        // Inflated with attachToRoot false so the control can bind the views before addView
        // attaches the content, once per view instance.
        View contentView = LayoutInflater.from(context).inflate(R.layout.hotel_order_mini_search_bar, this, false);
        mMiniSearchControl.initView(contentView);
        this.addView(contentView);
    }

    @NonNull
    public IMiniSearchControl getControl() {
        // Returns the same instance the setters configure, so changes made through either path
        // share state.
        return mMiniSearchControl;
    }

    public void setClickCallback(IMiniSearchClickCallback clickCallback) {
        mMiniSearchControl.setClickCallback(clickCallback);
    }

    public void setForceHideView(boolean mForceHideView) {
        mMiniSearchControl.setForceHideView(mForceHideView);
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener visibilityChangeListener) {
        mMiniSearchControl.setVisibilityChangeListener(visibilityChangeListener);
    }

    public Hotel4OrderMiniSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public Hotel4OrderMiniSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }
}
