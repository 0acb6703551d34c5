/*
 * Fetches the domestic flight cities matching the IATA codes in the iataCodes parameter and sets
 * them as the response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;

public class SelectFlightCityByIataCodesActor extends FusionActor {
	@Override
	public boolean processFusionMessage(FusionMessage message) {
		// The parameter must be a String[] or absent; any other type makes this cast throw
		// ClassCastException.
		String[] iataCodes = (String[]) message.getParam("iataCodes");
		TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(context);
		message.setResponseData(manager.selectFlightCityByIataCodes(iataCodes));
		manager.release();
		return true;
	}

}
