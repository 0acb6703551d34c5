/*
 * Bundles what a TMNetHandler needs to finish one response: the context, request, listener, raw
 * mtop response and an optional output class. The constructor stores these, records the response's
 * string form, and marks the param as original-mtop when the listener is a TMOriginalMtopListener.
 * After that, for a successful API call with an output class, it parses the response data into
 * mJsonReflectBean with fastjson. The response must not be null, because buildJsonReflectBean
 * calls isApiSuccess on it without a check.
 */
package com.tmall.wireless.netbus.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.TMNetBaseRequest;
import com.tmall.wireless.netbus.netListener.ITMNetListener;
import com.tmall.wireless.netbus.netListener.TMOriginalMtopListener;
import com.tmall.wireless.netbus.util.TMNetUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.MtopResponse;

public class TMNetHandlerParam<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public Context mContext;
    public TMNetBaseRequest mRequest;
    public ITMNetListener listener;
    public MtopResponse mtopResponse;
    /**
     * Raw Class, so any type may be stored; null means no parsing into a bean.
     */
    public Class mOutPutClassType;

    public String mOriginalStringData;
    public Object mJsonReflectBean;

    private boolean isOriginalMtop = false;

    static {
        ReportUtil.a(792119826);
        ReportUtil.a(1028243835);
    }

    public TMNetHandlerParam(Context context, TMNetBaseRequest mtopBaseRequest, ITMNetListener listener, MtopResponse mtopResponse, Class<T> classType) {
        mContext = context;
        mRequest = mtopBaseRequest;
        this.listener = listener;
        this.mtopResponse = mtopResponse;
        mOutPutClassType = classType;
        checkIsOriginalMtop();
        // Runs after the fields above are assigned, because it reads mtopResponse and
        // mOutPutClassType.
        buildJsonReflectBean();
    }


    private void buildJsonReflectBean(){
        if (!mtopResponse.isApiSuccess()) {
            return;
        }

        if (mOutPutClassType != null) {
            try {
                // Turns the data JSONObject into text and parses that text into an instance of
                // mOutPutClassType; a failure is logged and leaves mJsonReflectBean null.
                mJsonReflectBean = JSON.parseObject(mtopResponse.getDataJsonObject().toString(), mOutPutClassType);
            } catch (Exception e) {
                TMNetUtil.logError(e.getMessage());
            }
        }
    }

    private void checkIsOriginalMtop() {
        if (mtopResponse != null) {
            mOriginalStringData = mtopResponse.toString();
        }

        if (listener != null && listener instanceof TMOriginalMtopListener) {
            isOriginalMtop = true;
        }
    }

    public boolean isOriginalMtop() {
        return isOriginalMtop;
    }

    /**
     * Overrides the listener-based choice that checkResponse uses to pick its branch.
     */
    public void setOriginalMtop(boolean originalMtop) {
        isOriginalMtop = originalMtop;
    }
}
