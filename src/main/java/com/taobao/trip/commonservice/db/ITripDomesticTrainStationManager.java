/*
 * Declares queries over domestic train stations and cities: all stations, hot cities, stations by
 * first letter, search key or exact name, and picker lists as TripSelectionCity entries.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

public interface ITripDomesticTrainStationManager {

    void release();

    List<TripDomesticTrainStation> selectAll();

    List<TripSelectionCity> selectAllSelectionCity();

    /**
     * Only this search declares a checked Exception, so callers must catch it or pass it on.
     */
    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) throws Exception;

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripDomesticTrainCity> selectHotCity();

    List<TripDomesticTrainStation> selectStationByChar(char ch);

    List<TripDomesticTrainStation> selectStationBySearchKey(String searchKey);

    TripDomesticTrainStation selectStationByStation(String stationName);
}
