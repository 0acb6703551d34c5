/*
 * Registers UTDebugActor under the actor name "ut_app_log_debug" on a fusion service, whose init
 * only defers to the base class.
 */
package com.taobao.trip.onlinetools.ut;

import android.content.Context;

import com.taobao.trip.common.api.FusionService;
import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;

@Service(actorList = {
        @Actor(name = "ut_app_log_debug", value = UTDebugActor.class),
})
public class LavenderService extends FusionService {

    @Override
    public void init(Context context) {
        super.init(context);
    }
}
