/*
 * Reads every domestic hotel city through a short-lived manager and sets the list as the message's
 * response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;

/**
 * 从DB中将所有的酒店城市信息读出来
 */
public class SelectAllHotelCityActor extends FusionActor {

	@Override
	public boolean processFusionMessage(FusionMessage message) {
		TripDomesticHotelCityManager manager = new TripDomesticHotelCityManager(context);
		// No caching here, unlike the flight-city actor, so each message queries the database.
		message.setResponseData(manager.selectAll());
		manager.release();
		return true;
	}
}
