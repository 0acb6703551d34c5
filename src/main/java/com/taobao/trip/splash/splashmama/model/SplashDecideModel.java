/*
 * Maps a response envelope whose payload is one bid plus a global config block. The status fields
 * code, msg, success, systemTime, traceId and server are all Strings, so success must be compared
 * as text, not as a boolean. Every private field is an object reference and stays null when the
 * payload omits it.
 */
package com.taobao.trip.splash.splashmama.model;

import java.io.Serializable;

public class SplashDecideModel implements Serializable {
    private static final long serialVersionUID = -3384897122253479056L;

    private String code;
    private String msg;
    private String success;
    private String systemTime;
    private String traceId;
    private String server;
    private GlobalCnfBean globalCnf;
    /**
     * Holds a single BidsBean, the same nested type used in SplashItem2 seat lists and in
     * SplashCacheData, so a bid read here can go into the cache's bid slots or map without
     * conversion.
     */
    private SplashItem2.SeatBean.BidsBean data;

    /**
     * Unlike the other fields it has no getter or setter and is read and written directly as a
     * public field.
     */
    public String safeModeCnf;

    public String getCode() {
        return code;
    }

    public SplashItem2.SeatBean.BidsBean getData() {
        return data;
    }

    public GlobalCnfBean getGlobalCnf() {
        return globalCnf;
    }

    public String getMsg() {
        return msg;
    }

    public String getServer() {
        return server;
    }

    public String getSuccess() {
        return success;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(SplashItem2.SeatBean.BidsBean data) {
        this.data = data;
    }

    public void setGlobalCnf(GlobalCnfBean globalCnf) {
        this.globalCnf = globalCnf;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Global config block whose uniqueId and strategyId pair uses the same String and long types
     * as BidsBean and SplashCacheIdentify, so the values compare directly. Its primitive fields
     * read as false or 0 when never set; for example, an absent urgentTimeout gives 0.
     */
    public static class GlobalCnfBean implements Serializable {
        private static final long serialVersionUID = -8505129722704649098L;

        private boolean covered;
        private long strategyId;
        private String uniqueId;
        private int urgentTimeout;
        private boolean urgentStatus;

        public long getStrategyId() {
            return strategyId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public int getUrgentTimeout() {
            return urgentTimeout;
        }

        public boolean isCovered() {
            return covered;
        }

        public boolean isUrgentStatus() {
            return urgentStatus;
        }

        public void setCovered(boolean covered) {
            this.covered = covered;
        }

        public void setStrategyId(long strategyId) {
            this.strategyId = strategyId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUrgentStatus(boolean urgentStatus) {
            this.urgentStatus = urgentStatus;
        }

        public void setUrgentTimeout(int urgentTimeout) {
            this.urgentTimeout = urgentTimeout;
        }
    }
}
