/*
 * Marks MTOP requests for fuzzing by swapping in a FuzzCallback built from the chain, when fuzzing
 * is on for all APIs or for this path and no mock config exists for the request. Other requests
 * pass through with their callback unchanged.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.text.TextUtils;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.callback.FuzzCallback;
import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;

import java.util.concurrent.Future;

public class FuzzInterceptor extends BaseInterceptor {

    static {
        ReportUtil.a(-353782707);
    }
    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        String requestURI = request.getUrlString();
        String path = request.getUrl().getPath();

        if(!isMtopRequest(request)){
            return chain.proceed(request,callback);
        }

        boolean fuzzAll = TMDisguiserMockUtil.isFuzzAll(context);
        boolean fuzzItem = TMDisguiserMockUtil.isFuzzApi(context, path);
        // This mock lookup passes a null body, whereas MockInterceptor passes the POST body.
        boolean isMock = !TextUtils.isEmpty(TMDisguiserMockUtil.getMockConfig(context, requestURI, null, path));


        if( (fuzzAll || fuzzItem) && !isMock){
            Log.d(logTag, "The request needs be fuzzed: " + path);
            callback = new FuzzCallback(chain);
            Log.d(logTag, "Fuzz callback has been created: " + path);
        }
        return chain.proceed(request,callback);
    }

    /**
     * Passes a null context up, so context in the utility calls above is null for instances built
     * this way.
     */
    protected FuzzInterceptor() {
        super(null);
    }
}
