package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A cross-station / extended-ticket plan offered for a sold-out train. type names the kind of plan
 * (for example "DEP_0_ARR_LESS" or "NONSTOP_SAME_TRAIN_NONSTOP") and decides which of the plans'
 * parts are read.
 */
public class TrainCrossExtentionBean implements Serializable {
    public String type;
    public String trackerInfo;
    public List<PlanBean> plans;
    public List<TransferStationVO> transferStations;

    /**
     * One leg of the plan: a same-train cross-station ticket or a nonstop ticket.
     */
    public static class PlanBean implements Serializable {
        public SameCrossPlanInfo sameCrossPlanInfo;
        public NonstopPlanInfo nonstopPlanInfo;
    }

    /**
     * A ticket on the same train bought beyond the wanted stations: from startStation through
     * throughStation (and throughToStation) to endStation.
     */
    public static class SameCrossPlanInfo implements Serializable {
        public String startStation;
        public String startTime;
        public String throughStation;
        public String throughTime;
        public String throughToStation;
        public String throughToTime;
        public String endStation;
        public String endTime;
        public String crossDesc;
        public String crossToDesc;
        public String tip;
        public DateTag dateTag;
    }

    public static class NonstopPlanInfo implements Serializable {
        public String depStation;
        public String depTime;
        public String arrStation;
        public String arrTime;
        public String tip;
        public DateTag dateTag;
    }

    /**
     * A transfer between the two legs: where and how long, the seats of both legs and the total
     * travel time.
     */
    public static class TransferStationVO implements Serializable {
        public List<String> transferStations;
        public List<String> transferTimes;
        public String transferTime;
        public String transferDesc;
        public String costTimeStr;
        public String leftPlanSeatDesc;
        public String rightPlanSeatDesc;
    }

    /**
     * The date shown beside a time; with showFlag the text is shown as a tag (such as "次日").
     */
    public static class DateTag implements Serializable {
        public String date;
        public String text;
        public boolean showFlag;
    }
}
