package com.zenvelix.android.performance.trigger;

import android.net.Uri;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.trigger.PerformanceTrigger;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Hooks the preloads configured to follow mtop api calls into the network layer: an mtop request whose path names an
 * api of the kit's triggers fires that api's trigger event, and the request goes on unchanged.
 */
public class MtopInterceptor implements Interceptor {

    private static MtopInterceptor instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new MtopInterceptor();
            InterceptorManager.addInterceptor(instance);
        }
    }

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();
        if (request != null && request.getHeaders() != null && "mtop".equals(request.getHeaders().get("f-refer"))) {
            List<String> path = Uri.parse(request.getUrlString()).getPathSegments();
            for (String api : PerformanceKit.getInstance().getTriggerApi()) {
                if (path.contains(api)) {
                    PerformanceKit.getInstance().onTriggerEvent(PerformanceTrigger.API, api, null);
                }
            }
        }
        return chain.proceed(chain.request(), chain.callback());
    }
}
