package com.taobao.trip.commonbusiness.train.net;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the timetable (stops with their times) of a train on a date between two stations.
 */
public class TrainTimeTableRequest implements IMTOPDataObject {
    // The gateway's own API name is not in the first commit; this is a descriptive name.
    public String API_NAME = "mtop.trip.train.getTrainStationList";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    private String trainNo;
    private String depStation;
    private String arrStation;
    private String depDate;

    public String getTrainNo() {
        return trainNo;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public String getDepStation() {
        return depStation;
    }

    public void setDepStation(String depStation) {
        this.depStation = depStation;
    }

    public String getArrStation() {
        return arrStation;
    }

    public void setArrStation(String arrStation) {
        this.arrStation = arrStation;
    }

    public String getDepDate() {
        return depDate;
    }

    public void setDepDate(String depDate) {
        this.depDate = depDate;
    }

    public static class TrainTimeTableResponse extends BaseOutDo {
        private TrainStationListBean data;

        public void setData(TrainStationListBean data) {
            this.data = data;
        }

        @Override
        public TrainStationListBean getData() {
            return data;
        }
    }

    /**
     * The train's stops in order; handed as is to the timetable page.
     */
    public static class TrainStationListBean implements Serializable {
        public List<StationBean> stations;
    }

    public static class StationBean implements Serializable {
        public String stationName;
        public String arriveTime;
        public String departTime;
        public String stopoverTime;
    }
}
