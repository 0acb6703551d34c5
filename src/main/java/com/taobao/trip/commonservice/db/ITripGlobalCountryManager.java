/*
 * Declares global country queries, for all countries or only the train ones, each also filterable
 * by a search key; release frees the manager.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import java.util.List;

public interface ITripGlobalCountryManager {

    void release();

    List<TripGlobalCountry> selectTrainTripGlobalCouontryBySearchKey(String searchKey);

    List<TripGlobalCountry> selectTripGlobalCountryListBySearchKey(String searchKey);

    List<TripGlobalCountry> selectTrainTripGlobalCountryList();

    List<TripGlobalCountry> selectAllTripGlobalCountryList();
}
