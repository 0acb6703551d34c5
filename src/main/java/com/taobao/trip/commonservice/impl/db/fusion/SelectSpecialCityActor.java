/*
 * Returns a list of special cities for flights, trains or hotels. It picks a manager by the
 * integer type parameter, runs one query, releases the manager, and puts the list, or null, into
 * the response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;

import java.util.List;

/**
 * 查询火车、飞机及酒店的特殊城市列表
 */
public class SelectSpecialCityActor extends FusionActor{

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        Integer type = (Integer)fusionMessage.getParam("type");//1、2 --- 飞机   3 --- 火车   4 --- 酒店
        // Without a type, the request is handled as type 1, which is a flight query.
        if(type==null){
            type = 1;
        }
        List specialCityList;
        // Types 1 and 2 both go to the flight manager, which receives the type itself. Types 3 and
        // 4 run fixed hot-city queries that take no argument.
        if(type.intValue()==1 || type.intValue()==2 ){
            TripDomesticFlightCityManager tripDomesticFlightCityManager = new TripDomesticFlightCityManager(context);
            specialCityList = tripDomesticFlightCityManager.selectSpecialCity(type);
            tripDomesticFlightCityManager.release();
        }else if(type.intValue() == 3){
            TripDomesticTrainStationManager tripDomesticTrainStationManager = new TripDomesticTrainStationManager(context);
            specialCityList = tripDomesticTrainStationManager.selectHotCity();
            tripDomesticTrainStationManager.release();
        }else if(type.intValue() == 4){
            TripDomesticHotelCityManager tripDomesticHotelCityManager = new TripDomesticHotelCityManager(context);
            specialCityList = tripDomesticHotelCityManager.selectHotCityList();
            tripDomesticHotelCityManager.release();
        }else {
            specialCityList = null;
        }
        fusionMessage.setResponseData(specialCityList);
        return true;
    }
}
