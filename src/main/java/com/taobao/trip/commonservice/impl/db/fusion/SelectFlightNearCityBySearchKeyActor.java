/*
 * Searches domestic flight cities by searchKey, forwarding the onlyNearFlightCity flag to the
 * manager, and sets the result as response data.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;

public class SelectFlightNearCityBySearchKeyActor extends FusionActor {

    @Override
    public boolean processFusionMessage(FusionMessage message) {
        String searchKey = (String) message.getParam("searchKey");
        // A Boolean object that may be null if the parameter is absent; it is forwarded as is.
        Boolean onlyNearFlightCity = (Boolean) message.getParam("onlyNearFlightCity");
        try {
            TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(context);
            message.setResponseData(manager.selectCityWithNearFlightCityBySearchKey(searchKey, onlyNearFlightCity));
            manager.release();
        } catch (Exception e) {
            // Exceptions are rewrapped as RuntimeException, so failures reach the caller rather
            // than being swallowed as in the browse-history actors.
            throw new RuntimeException(e);
        }
        return true;
    }
}
