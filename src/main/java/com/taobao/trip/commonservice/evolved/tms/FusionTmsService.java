/*
 * Declares the fusion service tmsService, whose only actor, getTmsContent, is handled by
 * GetTmsContentActor.
 */
package com.taobao.trip.commonservice.evolved.tms;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

@Service(
        name = "tmsService",
        actorList = {
                @Actor(
                        name = "getTmsContent",
                        value = GetTmsContentActor.class
                )
        }
)
public class FusionTmsService extends FusionService {
}
