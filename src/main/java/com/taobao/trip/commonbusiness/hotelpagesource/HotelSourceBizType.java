package com.taobao.trip.commonbusiness.hotelpagesource;

/**
 * The business line whose page shows the hotel resource block; its value is sent with the request.
 */
public enum HotelSourceBizType {
    DOMESTIC_FLIGHT("domesticFlight"),
    INTERNATIONAL_FLIGHT("internationalFlight"),
    TRAIN("train"),
    BUS("bus"),
    TRAVEL("travel");

    private final String value;

    HotelSourceBizType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
