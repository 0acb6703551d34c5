/*
 * Looks up global flight cities by the cityName parameter through a temporary manager and sets the
 * result as response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;

public class SelectGlobalFlightCityByCityNameActor extends FusionActor {
    @Override
    public boolean processFusionMessage(FusionMessage message) {
        String cityName = (String) message.getParam("cityName");
        TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
        // Without a cityName no query runs and no response is set, but the manager is still
        // released.
        if (cityName != null) {
            message.setResponseData(manager.selectGlobalFlightCityByCityName(cityName));
        }
        manager.release();
        return true;
    }
}
