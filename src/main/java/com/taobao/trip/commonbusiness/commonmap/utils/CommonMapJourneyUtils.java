/*
 * Flattens a journey model into map markers for one selected plan and day, and lets a caller
 * choose that plan by id. findPlanId writes selectedTypeIndex on the model it is given, and
 * convertJourneyData reads that same field, so calling findPlanId first makes the conversion use
 * the plan whose id matched.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.text.TextUtils;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import java.util.ArrayList;
import java.util.List;

public class CommonMapJourneyUtils {

    public static List<MarkerData> convertJourneyData(JourneyCardDataModel journeyCardDataModel) {
        int selectTypeIndex = journeyCardDataModel.selectedTypeIndex;
        List<MarkerData> list = new ArrayList<>();
        // A missing plan list, or a selected index at or beyond the list size, leaves the result
        // empty; the same check guards the day index below.
        if (journeyCardDataModel.journeyPlans != null && journeyCardDataModel.journeyPlans.size() > selectTypeIndex) {
            JourneyCardDataModel.JourneyPlansBean journeyPlansBean = journeyCardDataModel.journeyPlans.get(selectTypeIndex);
            int selectedDaysIndex = journeyPlansBean.selectedDaysIndex;
            List<JourneyCardDataModel.DayPlanDetailsBean> dayPlanDetails = journeyPlansBean.dayPlanDetails;
            if (dayPlanDetails != null && dayPlanDetails.size() > selectedDaysIndex) {
                JourneyCardDataModel.DayPlanDetailsBean dayPlanDetailsBean = journeyPlansBean.dayPlanDetails.get(selectedDaysIndex);
                if (dayPlanDetailsBean.dayPlanCards != null) {
                    for (int i = 0; i < dayPlanDetailsBean.dayPlanCards.size(); i++) {
                        JourneyCardDataModel.DayPlanCardsBean dayPlanCardDataModel = dayPlanDetailsBean.dayPlanCards.get(i);
                        MarkerData markerData = new MarkerData();
                        // The marker index is the card's position within the selected day, so the
                        // first stop gets 0, the second 1, and so on.
                        markerData.setIndex(i);
                        markerData.setLatLng(new LatLng(Double.valueOf(dayPlanCardDataModel.latitude), Double.valueOf(dayPlanCardDataModel.longitude)));
                        markerData.setPoiTitle(dayPlanCardDataModel.poiName);
                        markerData.setPoiId(dayPlanCardDataModel.poiId);
                        markerData.setType(dayPlanCardDataModel.poiType);
                        markerData.isJourneyMarker = true;
                        list.add(markerData);
                    }
                }
            }
        }
        return list;
    }

    public static JourneyCardDataModel findPlanId(JourneyCardDataModel journeyCardDataModel, String id) {
        if (journeyCardDataModel.journeyPlans != null && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < journeyCardDataModel.journeyPlans.size(); i++) {
                // The loop does not stop at a match, so if two plans share the id the later one's
                // index wins; with no match or an empty id the selection is left as it was.
                if (id.equals(journeyCardDataModel.journeyPlans.get(i).planId)) {
                    journeyCardDataModel.selectedTypeIndex = i;
                }
            }
        }
        return journeyCardDataModel;
    }

}
