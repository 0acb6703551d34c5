/*
 * Network message for the update request that gives the bus only the data part of the parsed
 * reply.
 */
package com.taobao.trip.commonbusiness.service;

import com.taobao.trip.commonbusiness.netrequest.UpdateCpStrackNet;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

class UpdateCpStrackMessage extends MTopNetTaskMessage<UpdateCpStrackNet.UpdateCpStrackRequest> {
    private static final long serialVersionUID = 3480275625220525047L;
    final ComBizLaunchedReceiver owner;

    UpdateCpStrackMessage(ComBizLaunchedReceiver receiver, UpdateCpStrackNet.UpdateCpStrackRequest request, Class c) {
        super(request, c);
        owner = receiver;
    }

    @Override
    public Object convertToNeedObject(Object object) {
        if (object instanceof UpdateCpStrackNet.UpdateCpStrackResponse) {
            return ((UpdateCpStrackNet.UpdateCpStrackResponse) object).getData();
        }
        return null;
    }
}
