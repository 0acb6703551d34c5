/*
 * Carries the state of one tracked performance context. The identifier is given at construction,
 * the biz and Option are set later, and each instance gets its own random UUID. getIdentifier and
 * getId return the same identifier. getOption falls back to the default Option when none was set
 * and keeps it.
 */
package com.zenvelix.android.performancev2.data.vo;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.config.Option;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.UUID;

public class PerfContext {

    /**
     * When set, each method that checks it forwards this instance and its arguments to the handler
     * and returns the handler's result without running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private String identifier;
    private String biz;
    private Option option;
    /**
     * A new random UUID for each instance, fixed for its lifetime.
     */
    private final String uniqueId = UUID.randomUUID().toString();

    static {
        ReportUtil.a(1565512167);
    }

    public PerfContext(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getIdentifier.()Ljava/lang/String;", new Object[]{this});
        }
        return identifier;
    }

    public void setBiz(String biz) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBiz.(Ljava/lang/String;)V", new Object[]{this, biz});
            return;
        }

        // Null or empty values are ignored, so a biz once set can be replaced but never cleared.
        if (!TextUtils.isEmpty(biz)) {
            this.biz = biz;
        }
    }

    public void setOption(Option option) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setOption.(Lcom/zenvelix/android/performancev2/config/Option;)V", new Object[]{this, option});
            return;
        }

        // Null is accepted; getOption then supplies the default.
        this.option = option;
    }

    public Option getOption() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Option) ipChange.ipc$dispatch("getOption.()Lcom/zenvelix/android/performancev2/config/Option;", new Object[]{this});
        }

        // The default is stored on first read, so later reads return that same object until
        // setOption replaces it.
        if (option == null) {
            option = Option.defaultOption();
        }

        return option;
    }

    public String getBiz() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getBiz.()Ljava/lang/String;", new Object[]{this});
        }

        // Null until setBiz has been called with a non-empty value.
        return biz;
    }

    public String getId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getId.()Ljava/lang/String;", new Object[]{this});
        }

        return identifier;
    }

    /**
     * Tells this context apart from others made for the same identifier, in tracking.
     */
    public String getUniqueId() {
        // Unlike the other accessors, this one never consults $ipChange.
        return uniqueId;
    }
}
