package com.zenvelix.commonui.tagview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tag views of a FilggyAutoTagView, one per data item. The tag view rebuilds its
 * tags whenever notifyDataSetChanged is called.
 */
public abstract class BaseTagAdapter<T> {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    private final List<T> mDatas = new ArrayList<T>();
    private final DataSetObservable observable = new DataSetObservable();

    public BaseTagAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items; null clears them.
     */
    /**
     * Takes a copy first, so that handing back getData() refreshes the views without losing the items.
     */
    public void setDatas(List<T> datas) {
        List<T> copy = datas == null ? null : new ArrayList<>(datas);
        mDatas.clear();
        if (copy != null) {
            mDatas.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDatas;
    }

    public int getCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    /**
     * The view of the tag at position; convertView is that position's previous view, or null.
     */
    public abstract View getView(View convertView, int position, View parent);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
