/*
 * Declares queries over domestic hotel cities: all rows, hot rows, lookups by city code, name or
 * search key, and the same lists as TripSelectionCity entries for a picker; release frees the
 * manager.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

public interface ITripDomesticHotelCityManager {

    List<TripDomesticHotelCity> selectAll();

    List<TripSelectionCity> selectAllSelectionCity();

    TripDomesticHotelCity selectCityByCityCode(String cityCode);

    TripDomesticHotelCity selectCityByCityName(String cityName);

    List<TripDomesticHotelCity> selectCityBySearchKey(String key);

    List<TripDomesticHotelCity> selectHotCityList();

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String key);

    void release();
}
