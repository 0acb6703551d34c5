/*
 * Answers a fusion message with all domestic flight cities, reading them from the database once
 * and reusing the list kept in mList for later messages to the same actor instance.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;

import java.util.List;

/**
 * 用来读取db中的机场数据
 */
public class SelectAllFlightCityActor extends FusionActor {

	//cache avoid reread & deserialization
	public List<TripDomesticFlightCity> mList;

	@Override
	public boolean processFusionMessage(FusionMessage message) {
		// A manager is created and released on every call, even when the cached list makes the
		// query unnecessary.
		TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(context);
		// A null result from selectAll leaves mList null, so the next call queries again.
		if (mList == null) {
			mList = manager.selectAll();
		}
		
		message.setResponseData(mList);
		manager.release();
		return true;
	}
}
