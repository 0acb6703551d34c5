package com.taobao.trip.commonui.filterview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * The tree of choices an ExpandableFilterView shows: the tabs are the items of the null parent,
 * and every branch item has items of its own. Telling the observers of a change resets the view.
 */
public abstract class ExpandableFilterAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * The number of items under parent; the tabs for null.
     */
    public abstract int getItemCount(ExpandableFilterView.ExpandableItemInfo parent);

    /**
     * Item position under parent; the tabs for null.
     */
    public abstract ExpandableFilterView.ExpandableItemInfo getItem(ExpandableFilterView.ExpandableItemInfo parent, int position);

    /**
     * Whether item position under parent is shown but can't be picked.
     */
    public boolean isDisableItem(ExpandableFilterView.ExpandableItemInfo parent, int position) {
        return false;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        dataSetObservable.notifyInvalidated();
    }
}
