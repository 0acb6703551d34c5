package com.taobao.trip.commonbusiness.commonmap.utils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;

/**
 * Sends a map request through the mtop business layer: createRequest, addListener, then call with
 * the response class.
 */
public class CommonRemoteBusiness {
    private final RemoteBusiness mRemoteBusiness;

    private CommonRemoteBusiness(IMTOPDataObject request) {
        mRemoteBusiness = RemoteBusiness.build(request);
    }

    public static CommonRemoteBusiness createRequest(IMTOPDataObject request) {
        return new CommonRemoteBusiness(request);
    }

    public CommonRemoteBusiness addListener(IRemoteBaseListener listener) {
        mRemoteBusiness.registerListener(listener);
        return this;
    }

    /**
     * Sends the request by POST; the listener gets the response parsed into responseClass.
     */
    public void call(Class<?> responseClass) {
        mRemoteBusiness.reqMethod(MethodEnum.POST).startRequest(responseClass);
    }
}
