/*
 * Maps a response envelope whose payload is a full SplashItem2 tree of seats and bids, next to
 * String fields code, msg, success, systemTime, server and eagleEyeId. Every field is a String or
 * an object reference, so unset fields are null and success must be compared as text. Unlike
 * SplashDecideModel it has no config block and no traceId.
 */
package com.taobao.trip.splash.splashmama.model;

import java.io.Serializable;

public class SplashNetModel implements Serializable {
    private static final long serialVersionUID = 2959040750786939781L;

    private String code;
    private String msg;
    private String success;
    private String systemTime;
    private String server;
    /**
     * The only nested payload; getData returns the stored reference, so edits made through it
     * change this model.
     */
    private SplashItem2 data;
    private String eagleEyeId;

    public String getCode() {
        return code;
    }

    public SplashItem2 getData() {
        return data;
    }

    public String getEagleEyeId() {
        return eagleEyeId;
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(SplashItem2 data) {
        this.data = data;
    }

    public void setEagleEyeId(String eagleEyeId) {
        this.eagleEyeId = eagleEyeId;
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


}
