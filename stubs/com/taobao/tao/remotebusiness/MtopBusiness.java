// Replacement for the mtop business layer: an MtopBuilder whose asynchronous result goes to an IRemoteBaseListener, with the body parsed into the given output class.
// In stream mode the whole response is handed to the IMtopStreamListener as one chunk, then finish.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import mtopsdk.mtop.common.ApiID;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class MtopBusiness extends MtopBuilder {

    private IRemoteBaseListener remoteListener;
    private Class<?> outputClass;
    private int requestType;
    private IMtopStreamListener streamListener;
    private boolean streamMode;
    private ApiID apiID;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        this.remoteListener = listener;
        return this;
    }

    public MtopBusiness registerListener(IMtopStreamListener listener) {
        this.streamListener = listener;
        return this;
    }

    public MtopBusiness streamMode(boolean streamMode) {
        this.streamMode = streamMode;
        return this;
    }

    public MtopBusiness ttid(String ttid) {
        mtopProp.ttid = ttid;
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness retryTime(int retryTime) {
        super.retryTime(retryTime);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int timeout) {
        super.setSocketTimeoutMilliSecond(timeout);
        return this;
    }

    public MtopBusiness setSocketTimeoutMilliSecond(int connectTimeout, int socketTimeout) {
        setConnectionTimeoutMilliSecond(connectTimeout);
        super.setSocketTimeoutMilliSecond(socketTimeout);
        return this;
    }

    @Override
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        super.setJsonType(jsonType);
        return this;
    }

    @Override
    public MtopBusiness useWua() {
        super.useWua();
        return this;
    }

    @Override
    public MtopBusiness setCustomDomain(String domain) {
        super.setCustomDomain(domain);
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    /**
     * Sends the call in the background; the listener hears the outcome on the main thread.
     */
    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        this.outputClass = outputClass;
        if (mtopProp.handler == null) {
            handler(new Handler(Looper.getMainLooper()));
        }
        addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                deliver(event.getMtopResponse(), context);
            }
        });
        apiID = asyncRequest();
    }

    /**
     * Drops the call; no listener hears of it afterwards.
     */
    public void cancelRequest() {
        if (apiID != null) {
            apiID.cancelApiCall();
        }
    }

    private void deliver(MtopResponse response, Object context) {
        if (streamMode && streamListener != null) {
            deliverStream(response, context);
            return;
        }
        IRemoteBaseListener l = remoteListener;
        if (l == null) {
            return;
        }
        if (response == null || response.isSystemError() || response.isNetworkError()) {
            l.onSystemError(requestType, response, context);
        } else if (response.isApiSuccess()) {
            BaseOutDo outputDo = outputClass != null ? MtopConvert.mtopResponseToOutputDO(response, outputClass) : null;
            l.onSuccess(requestType, response, outputDo, context);
        } else {
            l.onError(requestType, response, context);
        }
    }

    private void deliverStream(MtopResponse response, Object context) {
        IMtopStreamListener l = streamListener;
        if (response == null || !response.isApiSuccess()) {
            MtopStreamErrorEvent event = new MtopStreamErrorEvent();
            if (response != null) {
                event.a = response.getHeaderFields();
                event.b = response.getRetCode();
                event.c = response.getRetMsg();
                event.e = response.mappingCode;
                event.f = response.getResponseCode();
            }
            l.onError(event, requestType, context);
            return;
        }
        MtopStreamResponse chunk = new MtopStreamResponse();
        chunk.a = response.getRetCode();
        chunk.b = response.getRetMsg();
        chunk.c = response.getApi();
        chunk.d = response.getV();
        chunk.e = response.getBytedata();
        chunk.f = response.getHeaderFields();
        chunk.g = response.getRet();
        BaseOutDo outputDo = outputClass != null ? MtopConvert.mtopResponseToOutputDO(response, outputClass) : null;
        l.onReceiveData(chunk, outputDo, requestType, context);
        MtopStreamFinishEvent finish = new MtopStreamFinishEvent();
        finish.a = response.getHeaderFields();
        finish.b = response.getRetCode();
        finish.c = response.getRetMsg();
        finish.d = 1;
        finish.e = response.mappingCode;
        finish.f = response.getResponseCode();
        l.onFinish(finish, requestType, context);
    }
}
