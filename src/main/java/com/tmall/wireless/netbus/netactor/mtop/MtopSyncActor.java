/*
 * Sends one MTOP request synchronously, with the same builder setup as the async actor, and
 * returns the converted response. Non-MTOP gate types give null. When the output class is exactly
 * MtopResponse the raw response is returned as is, skipping header capture and the anti-attack
 * check; otherwise handleSyncMtopResponse processes it.
 */
package com.tmall.wireless.netbus.netactor.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.TMNetBaseRequest;
import com.tmall.wireless.netbus.base.TMNetGateType;
import com.tmall.wireless.netbus.gate.mtop.MtopGateManager;
import com.tmall.wireless.netbus.util.TMNetUtil;

import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopSyncActor extends MtopBaseActor implements Callable {
    
    private static final long serialVersionUID = 1L;

    static {
        ReportUtil.a(220135346);
        ReportUtil.a(-119797776);
    }
    
    public MtopSyncActor(Context context, TMNetBaseRequest request, Class<?> outputClassType) {
        super(context, request, outputClassType);
        
    }
    
    /**
     * 同步返回处理
     */
    private Object handleSyncMtopResponse(MtopResponse response) {
        // 反爬虫机制
        Object returnObj = null;
        // Headers are stored, and a location header is rewritten into the anti-attack code, before
        // success is checked.
        mHeaders = response.getHeaderFields();
        TMNetUtil.handleAntiAttack(mContext, response);
        // Any response whose isApiSuccess is false yields null.
        if (response.isApiSuccess()) {
            // With no output class the MtopResponse itself is returned; otherwise fastjson maps
            // the body bytes onto mOutputClassType.
            if (mOutputClassType == null) {
                returnObj = response;
            } else {
                returnObj = JSON.parseObject(response.getBytedata(), mOutputClassType);
            }
            if (returnObj != null) {
                // Sets a public field named success to true on the result; a class without such a
                // public field only gets a printed stack trace.
                TMNetUtil.setFieldValue(returnObj, "success", Boolean.valueOf(response.isApiSuccess()));
            }
        }
        
        return returnObj;
    }

    @Override
    public Object call() throws Exception {
        if (mRequest.getGateType() != TMNetGateType.MTOP) {
            return null;
        }
        // 设置MTOP build
        if (this.mBuidler == null) {
            // Created once per actor and reused on later calls, so the HTTP method is fixed at
            // that first build.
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
        if (!TextUtils.isEmpty(data)) {
            mBuidler.request.setData(data);
        }
        
        // 同步模式直接执行
        MtopResponse syncResponse = this.mBuidler.syncRequest();
        // Identity check on the class, so a subclass of MtopResponse as output type takes the
        // parse path instead.
        if (MtopResponse.class == mOutputClassType) {
            return syncResponse;
        }
        
        return handleSyncMtopResponse(syncResponse);
    }

}
