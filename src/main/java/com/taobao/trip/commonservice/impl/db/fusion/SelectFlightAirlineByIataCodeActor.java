/*
 * Looks up the airline for the iataCode parameter through a temporary TripAirlineManager and sets
 * the result as response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripAirlineManager;

public class SelectFlightAirlineByIataCodeActor extends FusionActor {

	@Override
	public boolean processFusionMessage(FusionMessage message) {
		// A missing parameter gives null, which is passed to the query unchecked.
		String iataCode = (String) message.getParam("iataCode");
		TripAirlineManager manager = new TripAirlineManager(context);
		message.setResponseData(manager.selectByIataCode(iataCode));
		manager.release();
		return true;
	}

}
