/*
 * Base MTOP actor holding the context, the request cast to TMNetMtopBaseRequest and the output
 * class. It also holds the MtopBuilder and response headers that subclasses fill in; its own
 * call() returns null.
 */
package com.tmall.wireless.netbus.netactor.mtop;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.TMNetBaseRequest;
import com.tmall.wireless.netbus.base.TMNetHttpType;
import com.tmall.wireless.netbus.gate.mtop.TMNetMtopBaseRequest;
import com.tmall.wireless.netbus.netactor.NetbusActor;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBaseActor<T> extends MtopRequest implements NetbusActor {
    
    private static final long serialVersionUID = 1L;

    protected Class mOutputClassType;
    
    protected MtopBuilder mBuidler;
    
    protected Map<String, List<String>> mHeaders;
    
    protected Context mContext;
    protected final TMNetMtopBaseRequest mRequest;

    static {
        ReportUtil.a(-2090842820);
        ReportUtil.a(1137749259);
    }
    
    public MtopBaseActor(Context context, TMNetBaseRequest request, Class<?> outputClassType) {
        this.mContext = context;
        mOutputClassType = outputClassType;
        // Throws ClassCastException for any request that is not a TMNetMtopBaseRequest.
        mRequest = (TMNetMtopBaseRequest)request;
    }

    protected MethodEnum getMtopHttpType(TMNetHttpType type) {
        if (TMNetHttpType.GET == type) {
            return MethodEnum.GET;
        }
        
        // Every value other than GET, null included, maps to POST.
        return MethodEnum.POST;
    }

    @Override
    public Object call() throws Exception {
        return null;
    }

}
