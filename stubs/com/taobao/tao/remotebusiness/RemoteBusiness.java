// Replacement for the mtop business layer's shortcut: builds an MtopBusiness on the default mtop instance from a request object.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class RemoteBusiness extends MtopBusiness {

    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    /** request is an MtopRequest or an input object with API_NAME/VERSION fields */
    public static RemoteBusiness build(Object request) {
        MtopRequest mtopRequest = request instanceof MtopRequest ? (MtopRequest) request : MtopConvert.inputDoToMtopRequest(request);
        Mtop mtop = Mtop.instance((String) null, (android.content.Context) null);
        return new RemoteBusiness(mtop, mtopRequest, mtop.getTtid());
    }

    @Override
    public RemoteBusiness registerListener(IRemoteBaseListener listener) {
        super.registerListener(listener);
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }
}
