package com.taobao.trip.commonbusiness.commonrate.interfaces;

/**
 * Events of the rate list page that the filter panel reacts to.
 */
public interface OnActivityEventListener {
    void onFilterMaskViewClick();
}
