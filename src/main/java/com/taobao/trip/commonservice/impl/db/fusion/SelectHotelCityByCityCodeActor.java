/*
 * Looks up a hotel city by its code. It reads cityCode and cityType from the message, sends the
 * query to either the domestic or the global hotel city manager, and stores the result as the
 * message's response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;

/**
 * 根据酒店城市的城市Code及类别，查询酒店城市信息
 */
public class SelectHotelCityByCityCodeActor extends FusionActor{

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        String cityCode = (String) fusionMessage.getParam("cityCode");
        String cityType = (String) fusionMessage.getParam("cityType");//0:国内;1:国际
        // A missing cityType is treated as domestic, and the match ignores case. Any value other
        // than 0 or 1 leaves the response data unset but still returns true.
        if(cityType==null || cityType.equalsIgnoreCase("0")){
            TripDomesticHotelCityManager tripDomesticHotelCityManager = new TripDomesticHotelCityManager(context);
            fusionMessage.setResponseData(tripDomesticHotelCityManager.selectCityByCityCode(cityCode));
            tripDomesticHotelCityManager.release();
        }else if(cityType.equalsIgnoreCase("1")){
            TripGlobalHotelCityManager tripGlobalHotelCityManager = new TripGlobalHotelCityManager(context);
            // Each manager is created on the actor's context for this one query and released right
            // after its result is stored.
            fusionMessage.setResponseData(tripGlobalHotelCityManager.selectCityByCityCode(cityCode));
            tripGlobalHotelCityManager.release();
        }
        return true;
    }
}
