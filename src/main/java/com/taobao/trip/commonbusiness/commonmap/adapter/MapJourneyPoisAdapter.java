/*
 * Builds the numbered stop rows of one day's journey plan. getView inflates a row or reuses one,
 * fills it with the item's POI name and its 1-based position, and hides the dashed connector after
 * the last item. It also wires a click that logs a tracking event and opens the item's jump
 * target. Recycled rows carry their holder as the view tag, so every per-item field is set again
 * on each call.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

public class MapJourneyPoisAdapter extends BaseTagAdapter<JourneyCardDataModel.DayPlanCardsBean> {

    private JourneyCardDataModel.JourneyPlansBean mJourneyPlansBean;

    public MapJourneyPoisAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, int index, View parent) {
        MapJourneyPoiViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_journey_poi_item, null);
            viewHolder = new MapJourneyPoiViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A reused row already holds its MapJourneyPoiViewHolder in the default tag slot, so
            // no findViewById lookups repeat.
            viewHolder = (MapJourneyPoiViewHolder) convertView.getTag();
        }
        final JourneyCardDataModel.DayPlanCardsBean data = getItem(index);
        // A null item produces no row view; the holder bound above is left as it was.
        if(data == null){
            return null;
        }
        viewHolder.journeyCardPoiText.setText(data.poiName);
        // Positions are shown 1-based, e.g. index 0 shows "1" and index 4 shows "5".
        viewHolder.journeyCardPoiNum.setText((index+1) + "");

        // With 4 items only index 3 hides the connector. Both branches set visibility because a
        // recycled row may still carry the hidden state.
        if(index == getData().size() - 1){
            viewHolder.dashLine.setVisibility(View.GONE);
        } else{
            viewHolder.dashLine.setVisibility(View.VISIBLE);
        }
        // The index goes under a separate key so the holder stored in the default tag slot is not
        // overwritten.
        convertView.setTag(R.id.map_journey_card_poi_text, index);
        //防止重复点击
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MapSpmHandler.uploadClickProps(view, "journey_card_poi_click", null, CommonMapUtils.generateSpm("journey_card_poi_click", "1", -1));
                if(data != null && data.jumpInfo != null){
                    JumpUtils.jumpbyH5Url(view.getContext(), data.jumpInfo);
                }
            }
        });
        return convertView;
    }

    public class MapJourneyPoiViewHolder {

        private TextView journeyCardPoiText;
        private TextView journeyCardPoiNum;
        private View dashLine;

        public MapJourneyPoiViewHolder(View view) {
            journeyCardPoiText = view.findViewById(R.id.map_journey_card_poi_text);
            journeyCardPoiNum = view.findViewById(R.id.map_journey_card_poi_num);
            dashLine = view.findViewById(R.id.dash_line);
            // The connector view gets a software layer, so its dashed drawing is rendered on the
            // CPU rather than by hardware acceleration.
            dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

}
