/*
 * Drives a RecyclerView list whose rows are BaseHolderData items, each of which names its own view
 * holder class and layout. The view type for a row is the hash code of the item's class.
 * getContentItemViewType records that class's holder and layout under the type, and
 * onCreateContentViewHolder reads them back to inflate the layout and build the holder by
 * reflection. Binding hands the item to the holder, whose base class offers shared helpers for
 * text, tracking and link navigation.
 */
package com.taobao.trip.commonbusiness.guesslike.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonui.adapter.RecyclerHeaderFooterAdapter;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuessLikeListAdapter extends RecyclerHeaderFooterAdapter<GuessLikeListAdapter.BaseViewHolder> {

    /**
     * Null until setData or appendData first runs; a null list counts as zero content items.
     */
    private List<BaseHolderData> dataList;
    protected Context mContext;

    /**
     * Both maps are keyed by view type and are filled only in getContentItemViewType, which
     * RecyclerView calls before it creates a holder of that type.
     */
    private SparseArray<Class<? extends BaseViewHolder>> holders = new SparseArray<>();
    private SparseIntArray layouts = new SparseIntArray();

    public GuessLikeListAdapter(Context context, RecyclerView parent) {
        super(parent);
        this.mContext = context;
    }

    /**
     * Adds to the end of the current list, creating the list if needed; a null argument still
     * refreshes the whole list.
     */
    public void appendData(List<BaseHolderData> dataList){
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getContentItemViewType(int position) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            // Every row of one data class gets the same type, so RecyclerView can reuse holders
            // across those rows.
            int code = dataList.get(position).getClass().hashCode();
            holders.put(code, dataList.get(position).holderClass());
            layouts.put(code, dataList.get(position).layoutRes());
            return code;
        }
        return super.getContentItemViewType(position);
    }

    public BaseHolderData getData(int position) {
        if (dataList == null || position >= getItemCount()) return null;
        return dataList.get(position);
    }

    public void removeData(int position) {
        if (position >= 0 && position < getItemCount()) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given list, so later appendData calls don't grow the caller's list; null clears
     * all rows.
     */
    public void setData(List<BaseHolderData> data) {
        if (data == null) {
            dataList = null;
        } else {
            dataList = new ArrayList<>(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindContentViewHolder(GuessLikeListAdapter.BaseViewHolder holder, int position) {
        // A missing item, or a holder that throws while binding, leaves the row hidden (GONE).
        BaseHolderData holderData = getData(position);
        if (holderData != null) {
            try {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.onBindViewHolder(position, holderData);
                return;
            } catch (Throwable e) {
                UniApi.c().w("ZenvelixGuessLike", e);
            }
        }
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        try {
            // The holder class needs a public constructor taking one View; if lookup, inflation or
            // construction fails, the error is logged and null is returned.
            holder = holders.get(viewType).getConstructor(View.class).newInstance(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
            holder.setAdapter(this);
        } catch (Throwable e) {
            UniApi.c().w("ZenvelixGuessLike", e);
        }
        return holder;
    }

    public abstract static class BaseViewHolder<T extends BaseHolderData> extends RecyclerView.ViewHolder implements Serializable {
        protected RecyclerView.Adapter adapter;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected void bindTextData(TextView tv, String data) {
            bindTextData(tv, data, View.GONE);
        }

        /**
         * Empty or null text keeps the previous text and only applies placeholderVisibility, which
         * the two-argument form sets to GONE.
         */
        protected void bindTextData(TextView tv, String data, int placeholderVisibility) {
            if (!TextUtils.isEmpty(data)) {
                tv.setText(data);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(placeholderVisibility);
            }
        }

        protected void jumpUrl(View itemView,String url, TrackArgs trackArgs) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            {
                if (trackArgs != null) {
                    trackArgs.uploadClickProps(itemView);
                }
            }
            Context context = itemView.getContext();
            Bundle params = new Bundle();
            if (url.startsWith("page://")) {
                Uri uri = Uri.parse(url);
                try {
                    String paramsJson = uri.getQueryParameter("params");
                    if (!TextUtils.isEmpty(paramsJson)) {
                        for (Map.Entry<String, String> entry : ((Map<String, String>) JSON.parse(paramsJson)).entrySet()) {
                            params.putString(entry.getKey(), entry.getValue());
                        }
                    }
                    UniApi.e().n(context, "page://" + uri.getHost(), params);
                } catch (Throwable e) {
                    UniApi.c().w("ZenvelixGuessLike", e);
                }
            } else {
                params.putString("url", url);
                UniApi.e().n(context, "page://act_webview", params);
            }
        }

        /**
         * With args, the exposure tag goes on this holder's own itemView; without args, the tag
         * under key -17001 is cleared on the view passed in.
         */
        protected void refreshTrackArgs(View itemView, TrackArgs args) {
            if (itemView != null) {
                if (args != null) {
                    args.setExposureTag(this.itemView);
                } else {
                    itemView.setTag(-17001,null);
                }
            }
        }

        public void setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public abstract void onBindViewHolder(int position, T data);
    }

    /**
     * Each data subclass names the holder class and layout used to show it; getContentItemViewType
     * reads both.
     */
    public abstract static class BaseHolderData implements Serializable {
        public abstract Class<? extends BaseViewHolder> holderClass();

        public abstract int layoutRes();
    }
}
