/*
 * Shows rows in a RecyclerView, each drawn by a component picked by a type string. A subclass
 * supplies the data list and a type per position. The inner RealAdapter, given out by
 * getRealAdapter, is what the RecyclerView uses. It turns each type string into an int view type,
 * then turns that back into a string to ask CSComponentFactory for a component under the proxy's
 * biz type. The proxy, RecyclerView, spmC and multi-list flag are handed to each component when
 * its view is made, so they should be set before rows are created.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSEmptyComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a RecyclerView with components. Each position names a component type through getType;
 * the component is looked up in CSComponentFactory for the proxy's biz type.
 */
public abstract class CSBaseAdapter<T> {
    /**
     * View type ids are indexes into this list. Entries are only added, never removed, so an id
     * stays valid while the adapter lives; types "a", "b", "a" give ids 0, 1, 0.
     */
    private final List<String> mTypes = new ArrayList<>();
    private final RealAdapter mRealAdapter = new RealAdapter();
    private RecyclerView mRecyclerView;
    private BaseCSProxy mCSProxy;
    private String mSpmC;
    private boolean mMultiList;

    public abstract List<T> getDataList();

    public abstract String getType(int position);

    public int getItemCount() {
        List<T> list = getDataList();
        // A null list counts as empty, so the RecyclerView shows no rows.
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        List<T> list = getDataList();
        if (list == null || position < 0 || position >= list.size()) {
            // A missing list or a position out of range binds null data instead of throwing.
            return null;
        }
        return list.get(position);
    }

    /**
     * Subclasses can override this to bind in their own way; by default the holder's component
     * gets the data and position.
     */
    public void onBindViewHolder(CSViewHolder viewHolder, int position, T data) {
        viewHolder.onBindData(data, position);
    }

    /**
     * Hand this to RecyclerView.setAdapter; the outer class is not a RecyclerView.Adapter itself.
     */
    public RecyclerView.Adapter getRealAdapter() {
        return mRealAdapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setCSProxy(BaseCSProxy proxy) {
        mCSProxy = proxy;
    }

    public BaseCSProxy getCSProxy() {
        return mCSProxy;
    }

    public void setSpmC(String spmC) {
        mSpmC = spmC;
    }

    public void setMultiList(boolean multiList) {
        mMultiList = multiList;
    }

    public class CSViewHolder extends RecyclerView.ViewHolder {
        private final CSBaseComponent mComponent;

        CSViewHolder(CSBaseComponent component) {
            super(component.getItemView());
            mComponent = component;
        }

        public CSBaseComponent getComponent() {
            return mComponent;
        }

        public void onBindData(Object data, int position) {
            mComponent.onBindData(data, position);
        }
    }

    private class RealAdapter extends RecyclerView.Adapter<CSViewHolder> {
        @Override
        public int getItemViewType(int position) {
            String type = getType(position);
            int index = mTypes.indexOf(type);
            // The first time a type string is seen, it is added and gets the next free id.
            if (index < 0) {
                mTypes.add(type);
                index = mTypes.size() - 1;
            }
            return index;
        }

        @NonNull
        @Override
        public CSViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType came from getItemViewType, so it is always a valid index into mTypes.
            String type = mTypes.get(viewType);
            String bizType = mCSProxy == null ? null : mCSProxy.getBizType();
            CSBaseComponent component = CSComponentFactory.createCSComponent(bizType, type);
            if (component == null) {
                // Unknown types get the diagnostic row instead of failing the list.
                CSEmptyComponent emptyComponent = new CSEmptyComponent();
                emptyComponent.setErrorText("no component for bizType [" + bizType + "] type [" + type + "]");
                component = emptyComponent;
            }
            // The current proxy, adapter, RecyclerView, spmC and multi-list values are read only
            // here, so changing them later leaves rows already created unchanged.
            component.createView(parent, mCSProxy, CSBaseAdapter.this, mRecyclerView, mSpmC, mMultiList);
            return new CSViewHolder(component);
        }

        @Override
        public void onBindViewHolder(@NonNull CSViewHolder holder, int position) {
            // The outer bind hook gets getItem's result, which may be null.
            CSBaseAdapter.this.onBindViewHolder(holder, position, getItem(position));
        }

        @Override
        public int getItemCount() {
            return CSBaseAdapter.this.getItemCount();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull CSViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Attach and detach events are passed on so a component can react while its row is on
            // screen.
            holder.mComponent.onViewAttachedToWindow();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull CSViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.mComponent.onViewDetachedFromWindow();
        }
    }
}
