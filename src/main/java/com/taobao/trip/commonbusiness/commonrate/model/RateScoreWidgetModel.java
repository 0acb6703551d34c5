package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The score summary: total score, rate count and one entry per scored dimension.
 */
public class RateScoreWidgetModel extends BaseRateWidgetModel {
    private static final long serialVersionUID = 5577914190243617406L;

    public String totalScore;
    public String totalDimension;
    public String rateNumInfo;
    public boolean isNewSttyle;
    public List<SubScoreBean> subScoreList = new ArrayList<>();

    public static class SubScoreBean implements Serializable {
        private static final long serialVersionUID = -2183926051780247339L;

        public String dimensionName;
        /**
         * 0 to 100, for the progress bar.
         */
        public int process;
        public String processDesc;
        public int scoreStarNum;
    }
}
