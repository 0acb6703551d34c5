package com.taobao.trip.commonui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items a WheelView shows.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view of item index; convertView is an earlier item view that may be reused.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The view shown above the first and below the last item; null for none.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
