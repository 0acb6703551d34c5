/*
 * Returns hot-selection cities for the business named by bizName, choosing the manager class by
 * business and, for flight and hotel, also by cityType. Each branch creates its manager, sets
 * selectHotSelectionCity as the response and releases it; an unknown or null bizName sets a null
 * response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;

public class SelectHotSelectionCityActor extends FusionActor {

	@Override
	public boolean processFusionMessage(FusionMessage message) {
		// Compared by calling equals on the string constants, so a null bizName falls through to
		// the final else without throwing.
		String bizName = (String) message.getParam("bizName");
		String busDepCity = (String) message.getParam("busDepCity");
		// Only the value 1 selects a global manager; null or any other value selects the domestic
		// one, e.g. bizName hotel with cityType 2 uses TripDomesticHotelCityManager.
		Integer cityType = (Integer) message.getParam("cityType");

		if ("flight".equals(bizName)) {
			// The null check must come first because cityType == 1 unboxes the Integer.
			if (cityType != null && cityType == 1) {
				TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
				message.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			} else {
				TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(context);
				message.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			}
		} else if ("hotel".equals(bizName)) {
			if (cityType != null && cityType == 1) {
				TripGlobalHotelCityManager manager = new TripGlobalHotelCityManager(context);
				message.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			} else {
				TripDomesticHotelCityManager manager = new TripDomesticHotelCityManager(context);
				message.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			}
		} else if ("train".equals(bizName)) {
			// Train has no cityType split, so cityType is ignored here.
			TripDomesticTrainStationManager manager = new TripDomesticTrainStationManager(context);
			message.setResponseData(manager.selectHotSelectionCity());
			manager.release();
		} else if ("journey_route".equals(bizName)) {
			// Journey routes also ignore cityType and always use the domestic manager.
			TripDomesticJourneyRouteCityManager manager = new TripDomesticJourneyRouteCityManager(context);
			message.setResponseData(manager.selectHotSelectionCity());
			manager.release();
		}
		// 推荐目的地城市热门城市数据
		else if ("nearbySpot".equals(bizName)) {
			// TripNearbySpotCityManager has no import, so it resolves from this actor's own
			// package.
			TripNearbySpotCityManager manager = new TripNearbySpotCityManager(context);
			message.setResponseData(manager.selectHotSelectionCity());
			manager.release();
		}
		else {
			// An unrecognised business still gets an explicit null response, unlike the city-name
			// actor, which sets nothing when its key is missing.
			message.setResponseData(null);
		}
		// Returns true for every bizName, recognised or not.
		return true;
	}

}
