package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The journey card: the journey plans around a POI, each with its days and each day's stops, and
 * which plan and day are shown.
 */
public class JourneyCardDataModel extends BaseCardDataModel {
    public List<JourneyPlansBean> journeyPlans;
    public int selectedTypeIndex;

    public static class JourneyPlansBean implements Serializable {
        public String planId;
        public String title;
        public List<DayPlanDetailsBean> dayPlanDetails;
        public int selectedDaysIndex;
    }

    public static class DayPlanDetailsBean implements Serializable {
        public String title;
        public List<DayPlanCardsBean> dayPlanCards;
    }

    /**
     * One stop of a day: the POI, where it is and where a tap goes.
     */
    public static class DayPlanCardsBean implements Serializable {
        public String poiId;
        public String poiName;
        public String poiType;
        public String latitude;
        public String longitude;
        public TripJumpInfo jumpInfo;
    }
}
