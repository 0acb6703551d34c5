package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * A publisher component's content was filled in or emptied.
 */
public interface OnDataChangedListener {
    void onGetUserData();

    void onDataBeDeleted();
}
