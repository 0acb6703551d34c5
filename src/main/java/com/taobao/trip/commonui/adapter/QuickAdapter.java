/*
 * Supplies BaseQuickAdapter with a plain BaseAdapterHelper for each row, built from the layout id
 * it is given.
 */
package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * BaseQuickAdapter with the plain BaseAdapterHelper: subclasses only fill in convert.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent, int layoutId) {
        // Each row's helper comes from BaseAdapterHelper.get with the recycled view, parent,
        // layout id and position, plus the context held by the base class.
        return BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
    }
}
