// Replacement for the mtop gateway client's older call interface: sends through MtopBuilder with the given settings and listener.
package mtopsdk.mtop;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopProxy {
    private final MtopRequest request;
    private final MtopNetworkProp property;
    private Object context;
    private MtopListener callback;

    public MtopProxy(MtopRequest request, MtopNetworkProp property, Object context, MtopListener callback) {
        this.request = request;
        this.property = property != null ? property : new MtopNetworkProp();
        this.context = context;
        this.callback = callback;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public void setCallback(MtopListener callback) {
        this.callback = callback;
    }

    private MtopBuilder builder() {
        MtopBuilder builder = new MtopBuilder(Mtop.instance((String) null, null), request, property.ttid);
        builder.mtopProp = property;
        builder.reqContext(context);
        builder.addListener(callback);
        return builder;
    }

    public ApiID asyncApiCall() {
        return builder().asyncRequest();
    }

    public MtopResponse syncApiCall() {
        return builder().syncRequest();
    }
}
