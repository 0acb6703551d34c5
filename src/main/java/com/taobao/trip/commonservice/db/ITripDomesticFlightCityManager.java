/*
 * Declares queries over domestic flight cities: whole lists and hot or search-key picker lists as
 * TripSelectionCity entries, lookups by first pinyin letter, name, search key, IATA codes or an
 * int tag, and a search that can also bring in nearby flight cities; release frees the manager.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

public interface ITripDomesticFlightCityManager {

    void release();

    List<TripDomesticFlightCity> selectAll();

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripDomesticFlightCity> selectCityByChar(char firstPinyin);

    TripDomesticFlightCity selectCityByCityName(String cityName);

    List<TripDomesticFlightCity> selectCityBySearchKey(String key);

    /**
     * Varargs form, so one call can look up several city names and get an array back.
     */
    TripDomesticFlightCity[] selectCityListByCityName(String... cityNames);

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripDomesticFlightCity> selectSpecialCity(int tag);

    List<TripDomesticFlightCity> selectFlightCityByIataCodes(String[] iataCodes);

    List<TripSelectionCity> selectSelectionCityBySearchKey(String key);

    /**
     * checkNearCity is a Boolean object, so null is a possible third value besides true and false.
     */
    List<TripDomesticFlightNearCity> selectCityWithNearFlightCityBySearchKey(String key, Boolean checkNearCity);
}
