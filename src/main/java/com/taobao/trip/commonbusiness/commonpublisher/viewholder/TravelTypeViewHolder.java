/*
 * Shows one selectable travel-type tag as a TextView whose text color and background follow the
 * tag's state, and reports taps with the tag's index. The listener comes from
 * setTravelTypeSelectListener, not from the factory, and is read at tap time. It can therefore be
 * set before or after bindData.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTravelTypeSelectListener;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TravelTypeViewHolder extends RecyclerView.ViewHolder {

    public List<PublisherPostBean.TagBean> selectedTags = new ArrayList<>();
    private TextView mTvTravelType;
    OnTravelTypeSelectListener travelTypeSelectListener;
    /**
     * Row 0 is the style for state 1 and row 1 the style for every other state. Each row holds a
     * parsed text color followed by a drawable resource id.
     */
    private int[][] stateRes = new int[][]{
            {Color.parseColor("#333333"), R.drawable.component_feas_hl_travel_type_bg},
            {Color.parseColor("#666666"), R.drawable.component_feas_hl_travel_type_bg2}};
    public View mView;

    private TravelTypeViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        // The root of the inflated layout must itself be a TextView; otherwise this cast throws
        // ClassCastException.
        mTvTravelType = (TextView) itemView;
    }

    public static TravelTypeViewHolder getInstance(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_feas_travel_type_item_container, parent, false);
        return new TravelTypeViewHolder(itemView);
    }

    public void bindData(PublisherDataBean.ComponentsBean.PropertiesBean.TagModel tagModel, final int index) {
        mTvTravelType.setText(tagModel.getText());
        // A tag with state 1 gets #333333 text and the first background. A tag with state 0 or 2
        // falls to the else branch and gets #666666 text and the second background.
        if (tagModel.getState() == 1) {
            mTvTravelType.setTextColor(stateRes[0][0]);
            mTvTravelType.setBackgroundResource(stateRes[0][1]);
        } else {
            mTvTravelType.setTextColor(stateRes[1][0]);
            mTvTravelType.setBackgroundResource(stateRes[1][1]);
        }
        // Each bind replaces the handler and captures index. The listener receives the TextView
        // itself together with that index.
        mTvTravelType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (travelTypeSelectListener != null) {
                    travelTypeSelectListener.onTravelTypeSelect(mTvTravelType, index);
                }
            }
        });
    }

    public void setTravelTypeSelectListener(OnTravelTypeSelectListener travelTypeSelectListener) {
        this.travelTypeSelectListener = travelTypeSelectListener;
    }
}
