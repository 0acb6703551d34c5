package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter of a filter panel. Its rows are kept by position in a sparse data set, filled as
 * they are loaded; each row is inflated from one of the layouts given, the first by default.
 */
public abstract class AbsExpandableSelectorAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final int[] mResource;
    protected final SparseArray<T> mDataSet = new SparseArray<T>();
    private final LayoutInflater mInflater;

    public AbsExpandableSelectorAdapter(Context context, int... resources) {
        mContext = context;
        mResource = resources;
        mInflater = LayoutInflater.from(context);
    }

    public SparseArray<T> getDataSet() {
        return mDataSet;
    }

    /**
     * The row at position; null while it isn't loaded.
     */
    @Override
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout of the row at position.
     */
    public int getViewResource(int position) {
        return mResource[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(getViewResource(position), parent, false);
        }
        return convertView;
    }
}
