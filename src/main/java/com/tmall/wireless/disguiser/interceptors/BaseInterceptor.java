/*
 * Holds the context and a per-subclass log tag, and provides the MTOP test that the subclasses
 * call; its own intercept does nothing and returns null.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.Future;

public class BaseInterceptor implements Interceptor {
    Context context;
    String logTag;

    static {
        ReportUtil.a(-1224700789);
        ReportUtil.a(-1880375123);
    }

    public BaseInterceptor(Context context){
         // getClass() gives the runtime subclass, so the tag reads, for example,
         // TMDisguiser_MockInterceptor.
         this.logTag = "TMDisguiser_" + getClass().getSimpleName();
        this.context = context;
        Log.d(logTag, getClass().getSimpleName() + " has been constructed");
    }
    @Override
    public Future intercept(Interceptor.Chain chain) {
        return null;
    }

    /**
     * A request counts as MTOP if its user-agent header contains MTOPSDK, or its path contains
     * mtop, or its host contains one fixed API host; any one of these is enough.
     */
    public boolean isMtopRequest(Request request){
        boolean headerCheck = request.getHeaders().containsKey("user-agent")
                && request.getHeaders().get("user-agent").contains("MTOPSDK");
        boolean uriCheck = request.getUrl().getPath().contains("mtop") || request.getUrl().getHost().contains("restapi.ele.me");
        return headerCheck || uriCheck;
    }
}
