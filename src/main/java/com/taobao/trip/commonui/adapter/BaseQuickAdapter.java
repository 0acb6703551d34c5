/*
 * Abstract ListView adapter over its own copy of a list of items. A subclass supplies the row
 * helper through getAdapterHelper and binds each item in convert. getView picks the layout for the
 * row's view type, either the default layoutResId or one registered with setLayoutList. It then
 * obtains a helper for that layout and passes the helper, the item and the type to convert. Every
 * mutator changes the list and then calls notifyDataSetChanged, so the list view redraws.
 */
package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView框架多布局适配器
 */
abstract class BaseQuickAdapter<T,H extends BaseAdapterHelper> extends BaseAdapter  {

    /**
     * A view type of -1 selects layoutResId instead of the layout map.
     */
    protected static final int TYPE_DEFAULT = -1;
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    protected final Context context;
    protected final List<T> data;
    protected final int layoutResId;
    /**
     * Maps each view type index to a layout resource id.
     */
    private final SparseIntArray mLayoutArray = new SparseIntArray();


    public BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.data = null == data ? new ArrayList<T>() : new ArrayList<T>(data);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * View type i maps to layouts[i], so types must run from 0 to n-1. A later call overwrites the
     * same indices and keeps any higher ones from a longer earlier call.
     */
    public void setLayoutList(int... layouts) {
        int size = layouts.length;
        for (int i = 0; i < size; i++) {
            mLayoutArray.put(i,layouts[i]);
        }
    }

    /**
     * 将数据绑定到列表项视图
     */
    protected abstract void convert(H helper, T item ,int itemViewType);

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return data.contains(item);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end returns null rather than throwing.
        if (position >= data.size()){
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The default makes every row use layoutResId; subclasses override it to use the layout
        // map.
        return TYPE_DEFAULT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        int layoutId = layoutResId;
        if (itemViewType != TYPE_DEFAULT){
            // A type that was never registered gets 0 from SparseIntArray, which is not a valid
            // layout id.
            layoutId = mLayoutArray.get(itemViewType);
        }
        itemViewType = getItemViewType(position);
        H viewHolder = getAdapterHelper(position, convertView, parent,layoutId);
        convert(viewHolder, getItem(position),itemViewType);
        return viewHolder.getView();
    }

    /**
     * 创建或复用列表项的视图辅助对象
     */
    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent, int layoutId) ;

    @Override
    public int getViewTypeCount() {

        // Reports at least one type, even when no layouts are registered.
        return mLayoutArray.size() == 0 ? 1 : mLayoutArray.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions past the end of the data are disabled.
        if (position<data.size()){

            return true ;
        }
        return false;
    }

    public void remove(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * If oldItem is absent, indexOf returns -1 and ArrayList.set throws IndexOutOfBoundsException.
     */
    public void set(T oldItem, T newItem) {
        set(data.indexOf(oldItem), newItem);
    }

    public void set(int index, T item) {
        data.set(index, item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void unionAll(List<T> items) {
        if (null != items && !items.isEmpty()) {
            // This removes from the caller's own list every item already present here, as judged
            // by equals. Duplicates within items are kept. notifyDataSetChanged runs even when
            // nothing was added.
            items.removeAll(data);
            data.addAll(items);
        }
        notifyDataSetChanged();
    }
}
