package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's frequent passengers, as the passengers API returns them.
 */
public class PassengersListBean implements Serializable {
    public List<PassengerBean> passengers;

    /**
     * One passenger with the certificate travel is booked with.
     */
    public static class PassengerBean implements Serializable {
        public String passengerId;
        public String name;
        public String certType;
        public String certNumber;
        public String phone;
    }
}
