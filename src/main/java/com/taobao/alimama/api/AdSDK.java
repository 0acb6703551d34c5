/*
 * Static facade over the APIEntry singleton: initSDK forwards the context to its init, and
 * getService returns that singleton's cached proxy for an interface.
 */
package com.taobao.alimama.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 广告SDK
 */
@Keep
public class AdSDK {

    static {
        ReportUtil.a(-687968026);
    }

    /**
     * 初始化广告SDK
     *
     * @param context SDK所在进程的Context(可以是Service,建议使用Application)
     */
    public static void initSDK(Context context) {
        // Starts the plugin loader and the invocation manager, which every service proxy call is
        // routed through.
        APIEntry.getInstance().init(context);
    }

    /**
     * 使用广告SDK的所有功能都需要通过此方法获取相应的服务接口
     *
     * @param serviceClass 服务接口的类
     * @param <T>          服务接口类型
     * @return 对应服务接口的代理;如果传入的类不是接口类型则抛出IllegalArgumentException
     */
    public static <T> T getService(Class<T> serviceClass) {
        return APIEntry.getInstance().getService(serviceClass);
    }

}
