/*
 * Declares an actor whose handler reads no parameters and sets no response data; it only reports
 * the message as handled by returning true.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;

public class SelectTrainStationByStationNameFromMtopActor extends FusionActor {

	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage) {
		return true;
	}
}
