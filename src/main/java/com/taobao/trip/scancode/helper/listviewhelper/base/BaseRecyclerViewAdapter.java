/*
 * Feeds a RecyclerView from a list of BaseViewItemBean items. setDataSet replaces the list and
 * refreshes the whole view. Every view type is inflated from one layout into a
 * ScanRecordBaseTypeViewHolder. On each bind the adapter gives the holder the operator interface
 * and the item, then tags the row view with that item. A click hands the tagged item to the
 * registered listener.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.scancode.helper.listviewhelper.viewholder.ScanRecordBaseTypeViewHolder;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, BaseViewItemBean data);
    }
    private Context context;
    private OnRecyclerViewItemClickListener itemClickListener = null;
    /**
     * Starts empty and is only cleared or refilled, never replaced, so the null check in
     * getItemCount never fails here.
     */
    private List<BaseViewItemBean> items = new ArrayList<BaseViewItemBean>();
    private BaseOperatorInterface operatorInterface;


    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Must be called before the first onCreateViewHolder, which inflates through this context.
     */
    public void setContext(Context mContext) {
        context = mContext;
    }

    public void clearOperatorInterface(BaseOperatorInterface operator) {
        operatorInterface = null;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item, but onCreateViewHolder ignores it, so all rows share one
        // layout and holder class.
        return items.get(position).getItemType();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("Track","onBindViewHolder doing");
        try{
            // A holder that is not a BaseViewHolder throws here, and the catch below logs it,
            // leaving the row unbound.
            BaseViewHolder viewHolder=(BaseViewHolder) holder;
            viewHolder.operatorInterface = operatorInterface;
            viewHolder.bind(items.get(position), position,null);
            // The click handler reads the item back from this tag, so a click reports the item
            // bound most recently rather than one captured by position.
            viewHolder.itemView.setTag(items.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseRecyclerViewAdapter.this.itemClickListener != null) {
                        BaseRecyclerViewAdapter.this.itemClickListener.onItemClick(v, (BaseViewItemBean) v.getTag());
                    }
                }
            });

        }catch (Exception ex){
            UniApi.getLogger().e("BaseRecyclerViewAdapter", ex.toString());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131559032, parent, false);
        return new ScanRecordBaseTypeViewHolder(view);
    }

    /**
     * Items are copied into the adapter's own list, so later changes to newSet do not show until
     * setDataSet is called again.
     */
    public void setDataSet(List<ScanRecordViewBean> newSet){
        items.clear();
        items.addAll(newSet);
        notifyDataSetChanged();
    }


}
