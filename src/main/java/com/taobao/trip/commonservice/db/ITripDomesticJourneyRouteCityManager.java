/*
 * Declares journey-route city queries: all, hot and search-key lists as TripSelectionCity entries,
 * one city by name, and release.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticJourneyRouteCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

public interface ITripDomesticJourneyRouteCityManager {

    void release();

    List<TripSelectionCity> selectAllSelectionCity();

    TripDomesticJourneyRouteCity selectCityByCityName(String cityName);

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String key);
}
