/*
 * Loads all browse-history records through a TripBrowseHistoryManager built on the static
 * application context and sets them as the response. The manager is released in finally; any
 * exception is logged and leaves no response data set.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.content.Context;
import android.util.Log;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.impl.db.TripBrowseHistoryManager;

public class SelectBrowseHistoryListActor extends FusionActor {
    @Override
    public boolean processFusionMessage(FusionMessage message) {
        // Null until construction succeeds, so finally releases only a manager that exists.
        ITripBrowseHistoryManager tripBrowseHistoryManager = null;
        try {
            Context context = StaticContext.context();
            tripBrowseHistoryManager = new TripBrowseHistoryManager(context);
            message.setResponseData(tripBrowseHistoryManager.getAllBrowseHistoryBean());
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally{
        	if(null != tripBrowseHistoryManager){
        		tripBrowseHistoryManager.release();
        	}
        }
        // True even when loading failed.
        return true;
    }
}
