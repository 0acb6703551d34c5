/*
 * Base for plugins: a subclass sets its domain, registers with the engine, pushes events to
 * clients with send and answers client calls in request.
 */
package com.taobao.trip.atom.engine;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 插件接口<br/>
 * 提供配置方法接口和注册
 *
 */
public abstract class AtomPlugin {

    public String domain;

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Returns the number of connections that received the event.
     */
    public final int send(String method, Object params) {
        return AtomEngine.getInstance().dispatch(this, method, params);
    }

    public final String getDomain() {
        return domain;
    }

    public final void register() throws Exception {
        // A null or empty domain is rejected before the engine sees the plugin.
        if (TextUtils.isEmpty(domain)) {
            throw new Exception("domain must define");
        }
        AtomEngine.getInstance().register(this);
    }

    public void notifyEnter(Context context) {
        // Sends an "onEnter" event with params "hello" to the connections subscribed to this
        // domain.
        AtomEngine.getInstance().dispatch(this, "onEnter", "hello");
    }

    public abstract void onInit(Application application);

    /**
     * AtomSocket calls this for each client request to this domain, including enable and disable.
     * The listener is null when the request had no id. Does nothing unless overridden.
     */
    public void request(String method, Object params, ResponseListener responseListener) {

    }

    public Config getConfig() {
        return null;
    }

    public static class Config implements Serializable {
        public String name;
        public String group;
        public String icon;
    }

    public interface ResponseListener {
        public void onResponse(Object result);
    }

}
