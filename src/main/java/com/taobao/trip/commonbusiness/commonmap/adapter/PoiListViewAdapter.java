/*
 * RecyclerView adapter for the POI list, where all rows share one layout chosen by the list's
 * listViewHolderType. A value of 1 selects the simple row; 0 or any other value selects the normal
 * row. setData copies the items and the type and requests a full rebind. onCreateViewHolder and
 * onBindViewHolder both switch on that same field, so the cast made while binding matches the
 * holder that was created. Within this adapter, only simple rows get a click handler; it reads the
 * item from the row's tag and forwards it to the registered listener.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.viewholder.BasePoiListViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.NormalPoiListViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.SimplePoiListViewHolder;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;

public class PoiListViewAdapter extends RecyclerView.Adapter<BasePoiListViewHolder> {

    /**
     * Built once and refilled in place by setData.
     */
    private ArrayList<PoiListViewBean.PoiListItemBean> mListData = new ArrayList<>();
    private Context mContext;
    private int mViewHolderType;

    PoiListActionListener mOnPoiListViewItemClickListener;

    public PoiListViewAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * Every position reports the same view type: the list-wide mViewHolderType.
     */
    @Override
    public int getItemViewType(int position) {
        return mViewHolderType;
    }

    /**
     * Asks UT analytics to recompute exposure for the "poilist" key, for example after the visible
     * rows change.
     */
    public void refreshExposureLogging() {
        // 刷新一下
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData("poilist");
    }

    public void setData(PoiListViewBean data){
        // Null or empty data is ignored, so an empty result leaves the current rows on screen
        // instead of clearing them.
        if (data == null || CollectionUtils.isEmpty(data.listData)){
            return;
        }
        mListData.clear();
        mListData.addAll(data.listData);
        mViewHolderType = data.listViewHolderType;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PoiListActionListener l){
        mOnPoiListViewItemClickListener = l;
    }


    @Override
    public void onBindViewHolder(BasePoiListViewHolder holder, int position) {

        // A type of 1 binds a SimplePoiListViewHolder. 0, or any other value such as 2, binds a
        // NormalPoiListViewHolder, matching what onCreateViewHolder built for the same type.
        switch (mViewHolderType) {
            case 0:
                ((NormalPoiListViewHolder)holder).bindData(mListData.get(position),position);
                break;
            case 1:
                ((SimplePoiListViewHolder)holder).bindData(mListData.get(position),position);
                break;
            default:
                ((NormalPoiListViewHolder)holder).bindData(mListData.get(position),position);
                break;
        }
    }

    @Override
    public BasePoiListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BasePoiListViewHolder holder ;
        View contentView;
        // This switches on the field, not the viewType parameter; the two are equal because
        // getItemViewType returns the field.
        switch (mViewHolderType) {
            case 0:
                contentView = View.inflate(mContext, R.layout.card_list_item_layout, null);
                holder = new NormalPoiListViewHolder(contentView);
                break;
            case 1:
                contentView = View.inflate(mContext, R.layout.card_list_simple_item_layout, null);
                holder = new SimplePoiListViewHolder(contentView);
                contentView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The click acts only when the row's tag holds a PoiListItemBean and a
                        // listener is set. Any other tag, or no listener, makes it a no-op.
                        if(v.getTag() != null && v.getTag() instanceof PoiListViewBean.PoiListItemBean && mOnPoiListViewItemClickListener!=null){
                           PoiListViewBean.PoiListItemBean data = (PoiListViewBean.PoiListItemBean) v.getTag();
                           mOnPoiListViewItemClickListener.onListViewItemClick(data);
                        }
                    }
                });
                break;
            default:
                contentView = View.inflate(mContext, R.layout.card_list_item_layout, null);
                holder = new NormalPoiListViewHolder(contentView);
                break;
        }
        return holder;
    }
}
