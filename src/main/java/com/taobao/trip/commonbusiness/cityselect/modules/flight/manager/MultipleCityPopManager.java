/*
 * Runs the header switch that moves the city picker between single and multi selection through a
 * popup. setData stores the proxy, sets the header's visibility and builds the popup view, and it
 * needs initUI to have bound the views first. A header click needs a popup view from setData.
 * Tapping the header spins the arrow, syncs the popup's highlight with the proxy's mode and shows
 * the popup; closing it spins the arrow back. Choosing an option sets the proxy's selection type,
 * retitles the header, closes the popup and, if setMultipleCityManager was called, re-runs that
 * manager's setData.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.SmartPopupWindow;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class MultipleCityPopManager {
    private static final String TAG = MultipleCityPopManager.class.getSimpleName();
    /**
     * The most recent popup; each show replaces it, and dismissSelectPopWindow closes only this
     * one.
     */
    private SmartPopupWindow mPopupWindow;

    private Activity mContext;

    private MultipleCityPopView mMultipleCityPopView;

    private View layoutView;
    private TextView citySelectTitle;
    private IconFontTextView citySelectIcon;

    private BaseCSProxy mCsProxy;

    private MultipleCityManager mMultipleCityManager;

    public void initUI(Activity context) {
        mContext = context;

        layoutView = mContext.findViewById(R.id.flexboxLayout);
        citySelectTitle = mContext.findViewById(R.id.cs_tv_single_select);
        citySelectIcon = mContext.findViewById(R.id.cs_it_single_select);

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an exposure event before the popup opens.
                CSUtils.expoProps("", "FlightCitySelect", null, "change_model", "show", mCsProxy);
                cityIconRotation(0, 180);
                //刷新弹窗UI
                refreshPopView();

                showSelectPopWindow(mMultipleCityPopView, view);
            }
        });

    }


    /**
     * Builds a new popup on each call, using the application context, with outside-touch dismissal
     * and focus enabled.
     */
    public void showSelectPopWindow(View mPopView, View mAnchor) {
        SmartPopupWindow tempPop = SmartPopupWindow.Builder
                .build(mContext.getApplicationContext(), mPopView)
                .setOutsideTouchDismiss(true).setFocusable(true)
                .createPopupWindow();

        tempPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cityIconRotation(180, 0);
            }
        });

        int offset = 0;
        tempPop.showAtAnchorView(mAnchor, 2, offset);
        mPopupWindow = tempPop;

    }

    /**
     * Flips the arrow on the X axis over 250 ms: 0 to 180 on open and 180 to 0 on dismiss.
     */
    public void cityIconRotation(int startAngle, int endAngle) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(citySelectIcon, "rotationX", startAngle, endAngle);
        rotation.setDuration(250);
        rotation.start();
    }

    public void dismissSelectPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Creates a fresh popup view each time it runs (once per setData). The single tag selects
     * SINGLE, while the more tag and any other value select DOUBLE and set the second-city flag,
     * the flag MultipleCityManager's confirm checks.
     */
    public void loadPopView() {
        mMultipleCityPopView = new MultipleCityPopView(mContext);
        mMultipleCityPopView.setOnCitySelectListener(new MultipleCityPopView.OnCitySelectListener() {
            @Override
            public void onCitySelectClick(int tag) {
                if (mCsProxy != null) {
                    switch (tag) {
                        case MultipleCityPopView.SINGE_CITY_SELECT_TAG:
                            CSUtils.uploadClickProps(mMultipleCityPopView, "change_model", "ds_c_click", mCsProxy);
                            mCsProxy.setCitySelectType(BaseCSProxy.CitySelectType.SINGLE);
                            break;
                        case MultipleCityPopView.MORE_CITY_SELECT_TAG:
                        default:
                            CSUtils.uploadClickProps(mMultipleCityPopView, "change_model", "dm_c_click", mCsProxy);
                            mCsProxy.setCitySelectType(BaseCSProxy.CitySelectType.DOUBLE);
                            mCsProxy.setSecondCitySelect(true);
                            break;
                    }

                    // The header title follows the proxy's resulting mode rather than the tapped
                    // tag.
                    citySelectTitle.setText(mCsProxy.isSingleSeclectCity() ? "单选城市" : "多选城市");
                    dismissSelectPopWindow();

                    if (mMultipleCityManager != null) {
                        mMultipleCityManager.setData(mCsProxy);
                    }
                }
            }
        });
    }

    /**
     * Keeps the popup's highlight in step with the proxy, treating a null proxy as multi mode.
     */
    public void refreshPopView() {
        if (mMultipleCityPopView != null) {
            if (mCsProxy != null && mCsProxy.isSingleSeclectCity()) {
                mMultipleCityPopView.refreshUI(MultipleCityPopView.SINGE_CITY_SELECT_TAG);
            } else {
                mMultipleCityPopView.refreshUI(MultipleCityPopView.MORE_CITY_SELECT_TAG);
            }
        }
    }

    /**
     * The header shows only for the "flight" biz type in single mode, with bizMode 0 and the hide
     * flag unset; a proxy that is not a FlightCSProxy keeps bizMode 0 and the flag false. A null
     * proxy skips the visibility step but still builds the popup view.
     */
    public void setData(BaseCSProxy proxy) {
        this.mCsProxy = proxy;

        if(this.mCsProxy != null){
            int bizMode = 0;
            boolean isHideMultipleSelectHeaderView = false;
            if(this.mCsProxy instanceof FlightCSProxy){
                 bizMode = ((FlightCSProxy) this.mCsProxy).getBizMode();
                 isHideMultipleSelectHeaderView = ((FlightCSProxy) this.mCsProxy).isHideMultipleSelectHeaderView;
            }
            if(this.mCsProxy.getBizType().equals("flight") && this.mCsProxy.isSingleSeclectCity() && bizMode == 0 && !isHideMultipleSelectHeaderView){
                layoutView.setVisibility(View.VISIBLE);
            }else{
                layoutView.setVisibility(View.GONE);
            }
        }


        loadPopView();
    }

    public void setMultipleCityManager(MultipleCityManager manager) {
        mMultipleCityManager = manager;
    }

}
