/*
 * Serves "dbService" messages on the fusion bus. Each message's actor name is looked up in a fixed
 * static table. The actor is created and initialised the first time it is asked for and then
 * reused for later messages on this service instance. process copies service, actor and params
 * into a trip common message, attaches a callback that copies the result back, and returns the
 * actor's own return value. An unknown name, a failed creation and an exception from the actor are
 * all set on the bus message as error code 7, and process returns true.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionCallBack;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionService;

import java.util.HashMap;
import java.util.Map;

/**
 * The "dbService" of the fusion bus. Its actors are written against the trip common fusion API,
 * so each message is handed to its actor as a trip common message carrying the same service,
 * actor and params; the actor's response or error, whenever it comes, is set on the bus message.
 */
public class FusionDBService extends FusionService {
    /**
     * Name-to-class table, filled once by the static block. Callers must send the key, not the
     * class name, where they differ: "selectStationBySearchKey" maps to
     * SelectTrainStationBySearchKeyActor, and "selectTripAirlineByIataCode" maps to
     * SelectFlightAirlineByIataCodeActor.
     */
    private static final Map<String, Class<? extends FusionActor>> ACTOR_CLASSES = new HashMap<String, Class<? extends FusionActor>>();
    /**
     * Actors already created by this service instance, keyed by name; only read and written inside
     * the synchronized getDbActor.
     */
    private final Map<String, FusionActor> loadedActors = new HashMap<String, FusionActor>();

    static {
        ACTOR_CLASSES.put("saveBrowseHistory", SaveBrowseHistoryActor.class);
        ACTOR_CLASSES.put("selectBrowseHistoryList", SelectBrowseHistoryListActor.class);
        ACTOR_CLASSES.put("selectAllFlightCity", SelectAllFlightCityActor.class);
        ACTOR_CLASSES.put("selectAllHotelCity", SelectAllHotelCityActor.class);
        ACTOR_CLASSES.put("selectAllTrainStation", SelectAllTrainStationActor.class);
        ACTOR_CLASSES.put("selectAllTrainStationFromMtop", SelectAllTrainStationFromMtopActor.class);
        ACTOR_CLASSES.put("selectFlightCityByIataCodes", SelectFlightCityByIataCodesActor.class);
        ACTOR_CLASSES.put("selectFlightCityBySearchKey", SelectFlightCityBySearchKeyActor.class);
        ACTOR_CLASSES.put("selectFlightNearCityBySearchKey", SelectFlightNearCityBySearchKeyActor.class);
        ACTOR_CLASSES.put("selectGlobalFlightCityByCityName", SelectGlobalFlightCityByCityNameActor.class);
        ACTOR_CLASSES.put("selectHotSelectionCity", SelectHotSelectionCityActor.class);
        ACTOR_CLASSES.put("selectHotelCityByCityCode", SelectHotelCityByCityCodeActor.class);
        ACTOR_CLASSES.put("selectHotelCityBySearchKey", SelectHotelCityBySearchKeyActor.class);
        ACTOR_CLASSES.put("selectSelectionCityBySearchKey", SelectSelectionCityBySearchKeyActor.class);
        ACTOR_CLASSES.put("selectSpecialCityActor", SelectSpecialCityActor.class);
        ACTOR_CLASSES.put("selectStationBySearchKey", SelectTrainStationBySearchKeyActor.class);
        ACTOR_CLASSES.put("selectTrainStationByStationNameFromMtop", SelectTrainStationByStationNameFromMtopActor.class);
        ACTOR_CLASSES.put("selectTripAirlineByIataCode", SelectFlightAirlineByIataCodeActor.class);
    }

    /**
     * Synchronized so that two threads asking for the same name end up with one actor. A null or
     * unknown name returns null. If newInstance or init throws, null is returned and nothing is
     * cached, so the next message tries again.
     */
    private synchronized FusionActor getDbActor(String name) {
        FusionActor actor = loadedActors.get(name);
        if (actor == null) {
            Class<? extends FusionActor> actorClass = name == null ? null : ACTOR_CLASSES.get(name);
            if (actorClass == null) {
                return null;
            }
            try {
                actor = actorClass.newInstance();
                actor.init(context);
                loadedActors.put(name, actor);
            } catch (Exception e) {
                return null;
            }
        }
        return actor;
    }

    @Override
    public boolean process(final FusionMessage message) {
        // A null message counts as handled with nothing to report.
        if (message == null) {
            return true;
        }
        FusionActor actor = getDbActor(message.getActor());
        if (actor == null) {
            message.setError(7, "system error", "[" + message.getActor() + "] actor is null.");
            return true;
        }
        // Only service, actor and params go across. The callback below is the one path by which
        // the actor's outcome reaches the bus message.
        com.taobao.trip.common.api.FusionMessage dbMessage = new com.taobao.trip.common.api.FusionMessage(message.getService(), message.getActor());
        dbMessage.getParams().putAll(message.getParams());
        // message is final so this callback can reach it. It may run whenever the actor calls it,
        // including after process has returned.
        dbMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(com.taobao.trip.common.api.FusionMessage result) {
                message.setResponseData(result.getResponseData());
            }

            @Override
            public void onFailed(com.taobao.trip.common.api.FusionMessage result) {
                message.setError(result.getErrorCode(), result.getErrorMsg(), result.getErrorDesp());
            }
        });
        try {
            // The actor's return value is passed through unchanged. An exception becomes error 7,
            // with the exception's message as description.
            return actor.processFusionMessage(dbMessage);
        } catch (Exception e) {
            message.setError(7, "system error", e.getMessage());
            return true;
        }
    }
}
