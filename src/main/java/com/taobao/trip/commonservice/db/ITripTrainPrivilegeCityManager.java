/*
 * Declares the train privilege city list, whole or filtered by search key, as TripSelectionCity
 * entries.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import java.util.List;

public interface ITripTrainPrivilegeCityManager {

    List<TripSelectionCity> selectAllTrainPrivilegeCityList();

    List<TripSelectionCity> selectTrainPrivilegeCityListBySearchKey(String searchKey);

    void release();
}
