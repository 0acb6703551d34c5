package com.taobao.trip.commonbusiness.commonrate.adapter;

/**
 * Told that a sort option was picked; the choice itself is on the item beans.
 */
public interface OnFilterSelectedListener {
    void onFilterSelected();
}
