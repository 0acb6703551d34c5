/*
 * Reads all train stations through a short-lived manager and sets them as the message's response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;

/**
 * 将站点信息读出来
 */
public class SelectAllTrainStationActor extends FusionActor {
	
	@Override
	public boolean processFusionMessage(FusionMessage message) {
		TripDomesticTrainStationManager manager = new TripDomesticTrainStationManager(context);
		// Nothing is cached, so each message runs a fresh query.
		message.setResponseData(manager.selectAll());
		manager.release();
		return true;
	}	
}
