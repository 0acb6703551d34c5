/*
 * Searches domestic hotel cities by the searchKey parameter and stores the result as the response
 * data. The manager is built on the actor's context for this single query, released afterwards,
 * and the method always returns true.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;

/**
 * 根据搜索的关键字查询酒店城市
 */
public class SelectHotelCityBySearchKeyActor extends FusionActor{

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        String searchKey = (String) fusionMessage.getParam("searchKey");
        TripDomesticHotelCityManager tripDomesticHotelCityManager = new TripDomesticHotelCityManager(context);
        fusionMessage.setResponseData(tripDomesticHotelCityManager.selectCityBySearchKey(searchKey));
        tripDomesticHotelCityManager.release();
        return true;
    }
}
