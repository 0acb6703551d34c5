/*
 * Declares lookup of one TripAirline by its IATA code, plus release.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripAirline;

public interface ITripAirlineManager {

    void release();

    TripAirline selectByIataCode(String iataCode);
}
