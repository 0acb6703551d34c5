/*
 * Searches domestic train stations by the searchKey parameter. It creates a station manager on the
 * actor's context, stores the manager's result as the response data, and releases the manager
 * before returning true.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;

/**
 * 根据搜索的关键字查询火车站信息
 */
public class SelectTrainStationBySearchKeyActor extends FusionActor{

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        String searchKey = (String) fusionMessage.getParam("searchKey");
        TripDomesticTrainStationManager tripDomesticTrainStationManager = new TripDomesticTrainStationManager(context);
        fusionMessage.setResponseData(tripDomesticTrainStationManager.selectStationBySearchKey(searchKey));
        tripDomesticTrainStationManager.release();
        return true;
    }
}
