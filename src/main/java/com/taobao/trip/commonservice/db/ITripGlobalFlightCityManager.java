/*
 * Declares queries over international flight cities: picker lists as TripSelectionCity entries
 * (all, hot, by search key), one city by IATA code or by name, countries and cities by search key
 * or continent name, and suggested cities built from a given list.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

public interface ITripGlobalFlightCityManager {

    void release();

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String cityKey);

    TripGlobalFlightCity selectGlobalFlightCityByIataCode(String iataCode);

    TripGlobalFlightCity selectGlobalFlightCityByCityName(String cityName);

    List<TripSelectionCity> selectGlobalCityListBySearchKey(String cityKey);

    List<TripGlobalFlightCity> selectGlobalCountryListBySearchKey(String cityKey);

    List<TripGlobalFlightCity> selectGlobalCountryListByContinentName(String continentName);

    List<TripGlobalFlightCity> selectGlobalFlightCityListByContinentName(String continentName);

    /**
     * Returns a list of TripGlobalFlightSuggestCity rows for one city name, not a single city.
     */
    List<TripGlobalFlightSuggestCity> selectCityByCityName(String cityName);

    List<TripSelectionCity> selectGlobalSuggestCity(List<TripSelectionCity> unstandList);
}
