/*
 * Supplies the day tabs of the journey card. setDaysData keeps the plan bean and a change listener
 * and loads the plan's dayPlanDetails. getView reuses a view holder and highlights the tab whose
 * position equals the plan's selectedDaysIndex. On a tap it writes the tapped position back into
 * that index, reloads the same data so every tab redraws, and reports the new index to the
 * listener. The plan bean is the object JourneyCardAdapter passes in, and that adapter reads
 * selectedDaysIndex from it to choose the POIs.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

/**
 * 行程中day item的adapter
 */
public class MapJourneyDayAdapter extends BaseTagAdapter<JourneyCardDataModel.DayPlanDetailsBean> {

    /**
     * Same object JourneyCardAdapter holds, so a change to selectedDaysIndex here is seen there
     * when it rebinds the POIs.
     */
    private JourneyCardDataModel.JourneyPlansBean mJourneyPlansBean;
    private PoiInfoCardBiz.JourneyCardChangeListener listener;

    public MapJourneyDayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, int position, View parent) {
        MapJourneyDayViewHolder mapJourneyDayViewHolder;
        // The holder is kept as the view's plain tag, while the position goes under a keyed tag,
        // so both can live on one view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_journey_day_tabview, null);
            mapJourneyDayViewHolder = new MapJourneyDayViewHolder(convertView);
            convertView.setTag(mapJourneyDayViewHolder);
        } else {
            mapJourneyDayViewHolder = (MapJourneyDayViewHolder) convertView.getTag();
        }
        JourneyCardDataModel.DayPlanDetailsBean daysBean = getItem(position);
        mapJourneyDayViewHolder.journeyCardDayText.setText(daysBean.title);
        // The position is stored on every bind, so a reused view reports its current position when
        // tapped.
        convertView.setTag(R.id.journey_card_day_text, position);
        // A fresh rounded background is made on every bind: yellow with the arrow shown for the
        // selected day, light grey otherwise. The arrow is set INVISIBLE rather than GONE, so its
        // space is kept.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        if (null != mJourneyPlansBean && mJourneyPlansBean.selectedDaysIndex == position) {
            gradientDrawable.setColor(Color.parseColor("#FFC900"));
            mapJourneyDayViewHolder.journeyCardDayArrow.setVisibility(View.VISIBLE);
        } else {
            gradientDrawable.setColor(Color.parseColor("#F8F8F8"));
            mapJourneyDayViewHolder.journeyCardDayArrow.setVisibility(View.INVISIBLE);
        }
        mapJourneyDayViewHolder.journeyCardDayText.setBackgroundDrawable(gradientDrawable);
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MapSpmHandler.uploadClickProps(v, "journey_card_change_plan", null, CommonMapUtils.generateSpm("journey_card_change_plan", "1", -1));
                // For example, tapping the third tab sets selectedDaysIndex to 2.
                // setDatas(getData()) then rebinds all tabs so the highlight moves before the
                // listener fires.
                mJourneyPlansBean.selectedDaysIndex = (int) (v.getTag(R.id.journey_card_day_text));
                setDatas(getData());
                if (listener != null)
                    listener.onTypeChange(mJourneyPlansBean.selectedDaysIndex);
            }
        });
        return convertView;
    }

    /**
     * data must be non-null, since its dayPlanDetails is read right away.
     */
    public void setDaysData(JourneyCardDataModel.JourneyPlansBean data, PoiInfoCardBiz.JourneyCardChangeListener listener) {
        mJourneyPlansBean = data;
        this.listener = listener;
        setDatas(data.dayPlanDetails);
    }

    public class MapJourneyDayViewHolder {
        private TextView journeyCardDayText;
        private ImageView journeyCardDayArrow;

        public MapJourneyDayViewHolder(View view) {
            journeyCardDayText = view.findViewById(R.id.journey_card_day_text);
            journeyCardDayArrow = view.findViewById(R.id.journey_card_day_arrow);
        }
    }

}
