/*
 * Searches domestic flight cities by the searchKey parameter through a temporary manager and sets
 * the matches as response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;

/**
 * 把机场数据读出来，通过sk来搜索出相应的数据
 */
public class SelectFlightCityBySearchKeyActor extends FusionActor {

    @Override
    public boolean processFusionMessage(FusionMessage message) {
        // A missing key gives null, which is passed to the search unchecked.
        String searchKey = (String) message.getParam("searchKey");
        TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(context);
        message.setResponseData(manager.selectCityBySearchKey(searchKey));
        manager.release();
        return true;
    }
}
