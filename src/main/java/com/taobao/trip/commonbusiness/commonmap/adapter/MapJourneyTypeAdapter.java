/*
 * Renders the selectable plan-type tabs of a journey card. setCardDataModel stores the shared
 * model and the listener, then passes the model's plan list to the base adapter. getView paints
 * each tab with a rounded background: yellow for the index equal to the model's selectedTypeIndex,
 * white otherwise. A click writes the tapped row's index back into the model, submits the same
 * list again so the tabs rebind, and then tells the listener. The selection lives in the model,
 * not in the adapter.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.context.StaticContext;

public class MapJourneyTypeAdapter extends BaseTagAdapter<JourneyCardDataModel.JourneyPlansBean> {

    /**
     * Holds the shared selection. It stays null until setCardDataModel receives non-null data;
     * while it is null, getView paints every tab white.
     */
    private JourneyCardDataModel mJourneyCardDataModel;
    /**
     * Receives the new selected index after a tab click. It may be null, in which case the click
     * only updates the model.
     */
    private PoiInfoCardBiz.JourneyCardChangeListener mListener;

    public MapJourneyTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, int index, View parent) {
        MapJourneyTypeViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_journey_recommend_item, null);
            viewHolder = new MapJourneyTypeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MapJourneyTypeViewHolder) convertView.getTag();
        }
        JourneyCardDataModel.JourneyPlansBean data = getItem(index);
        viewHolder.journeyCardTypeText.setText(data.title);

        // The click handler reads the tapped position back from this tag.
        convertView.setTag(R.id.map_journey_card_type_text, index);

        // Each bind builds a fresh rounded background, so a selection change never alters a
        // drawable that another tab shares. The radius of 8 is in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float radius = 8;
        drawable.setCornerRadius(radius);
        // With selectedTypeIndex 1, tab 1 is yellow and tabs 0 and 2 are white.
        if(mJourneyCardDataModel != null && mJourneyCardDataModel.selectedTypeIndex == index){
            drawable.setColor(Color.parseColor("#FFC900"));
        }else{
            drawable.setColor(StaticContext.getContext().getResources().getColor(android.R.color.white));
        }
        viewHolder.journeyCardTypeText.setBackgroundDrawable(drawable);
        //防止重复点击
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MapSpmHandler.uploadClickProps(view, "journey_card_change_plan", null, CommonMapUtils.generateSpm("journey_card_change_plan", "1", -1));
                // This assumes setCardDataModel has already supplied a non-null model.
                mJourneyCardDataModel.selectedTypeIndex = (Integer) view.getTag(R.id.map_journey_card_type_text);
                // Submitting the unchanged list through setDatas again makes the tabs bind once
                // more against the new selectedTypeIndex, so the highlight moves.
                setDatas(getData());
                if (mListener != null) {
                    mListener.onTypeChange(mJourneyCardDataModel.selectedTypeIndex);
                }
            }
        });
        return convertView;
    }

    /**
     * The listener is stored even when data is null. A null model keeps the previous model and
     * list.
     */
    public void setCardDataModel(JourneyCardDataModel data, PoiInfoCardBiz.JourneyCardChangeListener listener) {
        mListener = listener;
        if (data == null) {
            return;
        }
        mJourneyCardDataModel = data;
        setDatas(data.journeyPlans);
    }


    public class MapJourneyTypeViewHolder {

        private TextView journeyCardTypeText;

        public MapJourneyTypeViewHolder(View view) {
            journeyCardTypeText = view.findViewById(R.id.map_journey_card_type_text);
        }
    }
}
