/*
 * Holds client and device attributes as private fields with one getter and one setter each, and
 * does nothing beyond storing values. It implements Serializable so instances can go through Java
 * serialization. Its accessors follow JavaBean naming, so a bean mapper derives keys such as
 * all_client_version from getAll_client_version and charging from isCharging. Fields that are
 * never set keep Java defaults: null strings, 0 for numbers and false for flags.
 */
package mivevan.android.jsbridge.plugin;

import java.io.Serializable;

public class ClientInfo implements Serializable {

    /**
     * Text identifiers and versions, each null until its setter is called. The snake_case names
     * carry over into the property names derived from the accessors.
     */
    private String all_client_version, apdidtoken, client_type, client_version, device_brand, device_id,
            device_model, push_token,utdid,umidtoken, ttid;

    /**
     * Stored exactly as given; no range is checked here.
     */
    private float battery;

    /**
     * Plain ints with no validation; an unset one reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int device_score,regionStatus,simCardCount,env;

    /**
     * These flags use is-prefixed getters, so their derived property names are charging and
     * debuggable.
     */
    private boolean charging, debuggable;

    public String getAll_client_version() {
        return all_client_version;
    }

    public void setAll_client_version(String all_client_version) {
        this.all_client_version = all_client_version;
    }

    public String getApdidtoken() {
        return apdidtoken;
    }

    public void setApdidtoken(String apdidtoken) {
        this.apdidtoken = apdidtoken;
    }

    public float getBattery() {
        return battery;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public int getDevice_score() {
        return device_score;
    }

    public void setDevice_score(int device_score) {
        this.device_score = device_score;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public int getRegionStatus() {
        return regionStatus;
    }

    public void setRegionStatus(int regionStatus) {
        this.regionStatus = regionStatus;
    }

    public int getSimCardCount() {
        return simCardCount;
    }

    public void setSimCardCount(int simCardCount) {
        this.simCardCount = simCardCount;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getUmidtoken() {
        return umidtoken;
    }

    public void setUmidtoken(String umidtoken) {
        this.umidtoken = umidtoken;
    }

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

}
