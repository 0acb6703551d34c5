/*
 * Forwards events and string maps to a single BizSubscriber, held by a lazily created singleton.
 * Until setSubscriber has stored a non-null subscriber, send, sendWithTime and sendMap return
 * without doing anything.
 */
package com.ali.ha.datahub;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

/**
 * 信息转发中心
 */
public class DataHub {
    private BizSubscriber subscriber;
    private SubProcedure subProcedure;

    static {
        ReportUtil.a(850696976);
    }

    private DataHub() {
    }

    /**
     * Loading this class on the first getInstance call creates the instance, and JVM class
     * initialization makes that happen only once across threads.
     */
    private static final class SingleInstanceHolder {
        public static final DataHub instance;

        static {
            ReportUtil.a(175089213);
            instance = new DataHub();
        }
    }

    /**
     * 获取实例
     */
    public static final DataHub getInstance() {
        return SingleInstanceHolder.instance;
    }

    public void sendMap(String key, HashMap<String, String> kvs) {
        // Reading the field into a local means the null check and the call see the same
        // subscriber.
        BizSubscriber sub = subscriber;
        if (sub == null) {
            return;
        }
        sub.onEventMap(key, kvs);
    }

    public void send(String key, String eventName) {
        this.sendWithTime(key, eventName, System.currentTimeMillis());
    }

    public void sendWithTime(String key, String eventName, long time) {
        BizSubscriber sub = subscriber;
        if (sub == null) {
            return;
        }
        sub.onEvent(key, eventName, time);
    }

    /**
     * 设置订阅者
     */
    public void setSubscriber(BizSubscriber subscriber) {
        // The first non-null subscriber wins and later calls are ignored; passing null first
        // leaves the slot open.
        if (this.subscriber != null) {
            return;
        }
        this.subscriber = subscriber;
        subProcedure = new SubProcedure(this.subscriber);
    }

    private static class SubProcedure {
        private BizSubscriber subscriber;

        static {
            ReportUtil.a(143591847);
        }

        private SubProcedure() {
        }

        private SubProcedure(BizSubscriber subscriber) {
            this.subscriber = subscriber;
        }

    }
}
