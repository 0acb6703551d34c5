package com.zenvelix.commonui.utils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Gateway request built from a request object (one with API_NAME and VERSION fields): add a
 * listener, then call with the response class.
 */
public class CommonRemoteBusiness extends RemoteBusiness {

    protected CommonRemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static CommonRemoteBusiness createRequest(Object request) {
        MtopRequest mtopRequest = request instanceof MtopRequest ? (MtopRequest) request : MtopConvert.inputDoToMtopRequest(request);
        Mtop mtop = Mtop.instance((String) null, (android.content.Context) null);
        return new CommonRemoteBusiness(mtop, mtopRequest, mtop.getTtid());
    }

    public CommonRemoteBusiness addListener(IRemoteBaseListener listener) {
        registerListener(listener);
        return this;
    }

    public void call(Class<?> outputClass) {
        startRequest(outputClass);
    }
}
