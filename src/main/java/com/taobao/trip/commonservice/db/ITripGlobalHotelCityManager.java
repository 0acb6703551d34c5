/*
 * Declares international hotel city queries: all, hot and search-key picker lists as
 * TripSelectionCity entries, one city by name or code, release.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

public interface ITripGlobalHotelCityManager {

    void release();

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String cityKey);

    TripGlobalHotelCity selectCityByCityName(String cityName);

    TripGlobalHotelCity selectCityByCityCode(String cityCode);
}
