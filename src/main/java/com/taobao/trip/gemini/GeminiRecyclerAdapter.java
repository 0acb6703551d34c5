/*
 * Data flows from setDataSet through getItemViewType, which registers each new view model class
 * and keeps its first instance as a sample. From there it goes to onCreateViewHolder, which asks
 * that sample to create the component, and to onBindViewHolder, which binds the item at the
 * position. The type lists only grow. getItemViewType must run for a type before a holder of it is
 * created, which RecyclerView ensures by calling it first.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.tools.PerformanceMonitoringTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of view models, each through the component it creates. The view type of an item
 * is the index of its view model class in the order the classes were first met, and the times
 * taken to create and bind components are committed through PerformanceMonitoringTools.
 */
public class GeminiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private List<IGeminiViewModel> mDataSet = new ArrayList<>();
    /**
     * Parallel lists: index i holds a view model class and the first item of that class seen.
     * Neither is cleared on setDataSet, so types keep their numbers across data changes.
     */
    private final List<Class<?>> mModelTypes = new ArrayList<>();
    private final List<IGeminiViewModel> mTypeSamples = new ArrayList<>();

    public GeminiRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setDataSet(List<IGeminiViewModel> dataSet) {
        // The list is kept, not copied, so later changes to it show only after a notify.
        mDataSet = dataSet == null ? new ArrayList<IGeminiViewModel>() : dataSet;
        notifyDataSetChanged();
    }

    public List<IGeminiViewModel> getDataSet() {
        return mDataSet;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        IGeminiViewModel viewModel = mDataSet.get(position);
        Class<?> type = viewModel.getClass();
        // Classes compare by identity, so a subclass gets its own type; classes A, B, A at
        // positions 0 to 2 give types 0, 1, 0.
        int index = mModelTypes.indexOf(type);
        if (index < 0) {
            mModelTypes.add(type);
            mTypeSamples.add(viewModel);
            index = mModelTypes.size() - 1;
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        long start = SystemClock.elapsedRealtime();
        GeminiAbstractItemUIComponent component = mTypeSamples.get(viewType).createComponent(parent.getContext());
        component.createView(parent);
        PerformanceMonitoringTools.getInstance().commitCreateTime(component, SystemClock.elapsedRealtime() - start);
        return new ComponentViewHolder(component);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GeminiAbstractItemUIComponent component = ((ComponentViewHolder) viewHolder).component;
        long start = SystemClock.elapsedRealtime();
        component.onBindData(mDataSet.get(position), position);
        PerformanceMonitoringTools.getInstance().commitBindTime(component, SystemClock.elapsedRealtime() - start);
    }

    static class ComponentViewHolder extends RecyclerView.ViewHolder {
        final GeminiAbstractItemUIComponent component;

        ComponentViewHolder(GeminiAbstractItemUIComponent component) {
            super(component.getView());
            this.component = component;
        }
    }
}
