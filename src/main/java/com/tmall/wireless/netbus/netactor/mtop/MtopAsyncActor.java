/*
 * Sends one MTOP request asynchronously and passes its results to handler threads. call() returns
 * null unless the gate type is MTOP. Otherwise it builds the MtopBuilder on first use and copies
 * the request's domain, JSON type, open-API keys, WUA flag and data onto it. Without a listener it
 * returns null and sends nothing. With one it registers callbacks and returns asyncRequest()'s
 * result. Header events fill mHeaders. Finish and cache events are packed into a TMNetHandlerParam
 * and posted to the work or main looper.
 */
package com.tmall.wireless.netbus.netactor.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.TMNetGateType;
import com.tmall.wireless.netbus.gate.mtop.MtopGateManager;
import com.tmall.wireless.netbus.gate.mtop.TMNetMtopBaseRequest;
import com.tmall.wireless.netbus.handler.TMMainLooperHolder;
import com.tmall.wireless.netbus.handler.TMNetHandlerParam;
import com.tmall.wireless.netbus.handler.TMWorkLooperHolder;
import com.tmall.wireless.netbus.netListener.ITMNetListener;
import com.tmall.wireless.netbus.netListener.TMMtopListener;
import com.tmall.wireless.netbus.util.TMNetUtil;

import java.util.concurrent.Callable;

import mtopsdk.mtop.common.DefaultMtopListener;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.intf.Mtop;

public class MtopAsyncActor extends MtopBaseActor implements Callable {
    
    private static final long serialVersionUID = 1L;
    
    public TMNetMtopBaseRequest mRequest;
    
    public TMMtopListener mTMMtopListener;

    static {
        ReportUtil.a(-458497983);
        ReportUtil.a(-119797776);
    }

    public MtopAsyncActor(Context context, TMNetMtopBaseRequest request, Class<?> outputClassType, ITMNetListener listener) {
        super(context, request, outputClassType);
        mRequest = request;
        // The cast throws ClassCastException for any listener that is not a TMMtopListener; a null
        // listener passes and makes call() return before sending.
        mTMMtopListener = (TMMtopListener) listener;
    }

    @Override
    public Object call() throws Exception {
        if (mRequest.getGateType() != TMNetGateType.MTOP) {
            return null;
        }
        // 设置MTOP build
        if (this.mBuidler == null) {
            // Built only once per actor, so a repeat call() keeps the first HTTP method;
            // getMtopHttpType maps GET to GET and anything else to POST.
            this.mBuidler = Mtop.instance(mContext).build(mRequest, MtopGateManager.defaultGateName).reqMethod(getMtopHttpType(mRequest.getHttpType()));
        }
        if (!TextUtils.isEmpty(mRequest.getmCustomDomain())) {
            mBuidler.setCustomDomain(mRequest.getmCustomDomain());
        }
        if (mRequest.getJsonType() != null) {
            mBuidler.setJsonType(mRequest.getJsonType());
        } else {
            mBuidler.setJsonType(JsonTypeEnum.ORIGINALJSON);
        }
        // 添加open params
        if (mRequest.getTMOpenApiEntry() != null) {
            mBuidler.addOpenApiParams(mRequest.getTMOpenApiEntry().getOpenAppKey(), mRequest.getTMOpenApiEntry().getAccessToken());
        }
        if (mRequest.isUseWua()) {
            mBuidler.useWua();
        }

        String data = mRequest.getDataParamsByString();
        // Null or empty data leaves the builder's request data untouched.
        if (!TextUtils.isEmpty(data)) {
            mBuidler.request.setData(data);
        }

        if (mTMMtopListener == null) {
            return null;
        }
        
        // 消息类型: 2 = header, 3 = finish, 4 = cached
        mBuidler.addListener(new DefaultMtopListener() {
            @Override
            public void onHeader(MtopHeaderEvent event, Object object) {
                super.onHeader(event, object);
                // Headers are stored before message 2 is posted, and that message goes to the main
                // handler with no payload, whatever the UI-thread flag says.
                mHeaders = event.getHeader();
                TMMainLooperHolder.getMainHandler().obtainMessage(2).sendToTarget();
            }

            @Override
            public void onDataReceived(MtopProgressEvent event, Object object) {
                super.onDataReceived(event, object);
            }

            @Override
            public void onFinished(MtopFinishEvent event, Object object) {
                super.onFinished(event, object);
                // Runs before dispatch, so a response with a location header already carries the
                // anti-attack code when the listener sees it.
                TMNetUtil.handleAntiAttack(mContext, event.getMtopResponse());
                dispatchDataCallback(event, 3);
            }
            
            @Override
            public void onCached(MtopCacheEvent event, Object object) {
                super.onCached(event, object);
                // Accepted by dispatchDataCallback because MtopCacheEvent is a MtopFinishEvent
                // subtype; the cached response goes out as message 4 by the same routing.
                dispatchDataCallback(event, 4);
            }
            
        });
        
        return this.mBuidler.asyncRequest();
    }
    
    /**
     * Posts the payload as message what: to the work looper when the request does not need the UI
     * thread, otherwise to the main looper. Any exception is printed and swallowed, and that
     * callback is then never delivered.
     */
    private void dispatchDataCallback(MtopFinishEvent event, int what) {
        try {
            TMNetHandlerParam param = new TMNetHandlerParam(mContext, mRequest, mTMMtopListener, event.getMtopResponse(), mOutputClassType);

            if (!mRequest.getIsCallbackNeedUiThread()) {
                TMWorkLooperHolder.getWorkHandler().obtainMessage(what, param).sendToTarget();
            } else {
                TMMainLooperHolder.getMainHandler().obtainMessage(what, param).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
