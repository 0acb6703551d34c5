/*
 * Creates a train-station manager and releases it at once, returning true without setting any
 * response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;

public class SelectAllTrainStationFromMtopActor extends FusionActor {
	
	@Override
	public boolean processFusionMessage(FusionMessage message) {
		// 只创建站点管理器并立即释放
		TripDomesticTrainStationManager manager = new TripDomesticTrainStationManager(context);
		manager.release();
		return true;
	}   
}
