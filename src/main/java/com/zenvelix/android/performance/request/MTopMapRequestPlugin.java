/*
 * Sends map-shaped request data through a lazily created JS bridge's "mtop" call and relays the
 * bridge's two callbacks to a RequestListener on the global executor. One bridge is set up per
 * plugin and reused by later requests. sendRequest reports only whether the call was dispatched;
 * the outcome arrives later through the listener.
 */
package com.zenvelix.android.performance.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;

import java.util.Map;

public class MTopMapRequestPlugin implements IRequestPlugin {

    private volatile SimpleJsBridge jsBridge;

    /**
     * Uses double-checked locking on a volatile field. The bridge is set up with the static
     * context before it is assigned, so another thread cannot read a bridge that has not yet been
     * set up.
     */
    public SimpleJsBridge getJsBridge() {
        if (jsBridge == null) {
            synchronized (this) {
                if (jsBridge == null) {
                    SimpleJsBridge simpleJsBridge = GetIt.getService(SimpleJsBridge.class);
                    simpleJsBridge.setup(StaticContext.getContext());
                    this.jsBridge = simpleJsBridge;
                }
            }
        }
        return this.jsBridge;
    }

    @Override
    public boolean sendRequest(Object data, final RequestListener requestListener) {
        // Only Map data is accepted, and only if fastjson turns it into a JSONObject. Otherwise
        // false is returned and the listener is never called.
        if (data instanceof Map) {
            Object json = JSON.toJSON(data);
            if (json instanceof JSONObject) {
                // The first callback goes to onSuccess with the source tag "mtop" and the second
                // goes to onFailure. Each is handed to the global executor instead of calling the
                // listener directly.
                getJsBridge().call("mtop", (JSONObject) json, new JsCallback() {
                    @Override
                    public void onResult(final String result) {
                        //处理回调
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestListener.onSuccess(result,"mtop");
                            }
                        });
                    }

                }, new JsCallback() {
                    @Override
                    public void onResult(final String result) {
                        //处理回调
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestListener.onFailure(result);
                            }
                        });
                    }

                });
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }
}
