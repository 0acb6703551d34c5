/*
 * A serializable bean that holds client and device identifiers: channel id, device model and
 * score, push token, device id, client version and type, and several tokens. It contains only
 * private fields with plain getters and setters; no logic or validation runs.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import java.io.Serializable;

public class ClientInfo implements Serializable{

	private String ttid;
	private String device_model;
	/**
	 * This is the only primitive field, so it reads 0 when unset, while every String field reads
	 * null.
	 */
	private int device_score;
	private String push_token;
	private String device_id;
	private String client_version;
	private String client_type;
	private String utdid;
	private String umidtoken;
	private String all_client_version;
	private String apdidtoken;

	/**
	 * Each accessor passes the value straight through without checks, so an empty or null value
	 * set here is returned unchanged.
	 */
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
	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}


	public String getClient_version() {
		return client_version;
	}

	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}

	public String getClient_type() {
		return client_type;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public String getUtdid() {
		return utdid;
	}

	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}

	public String getUmidtoken() {
		return umidtoken;
	}

	public void setUmidtoken(String umidtoken) {
		this.umidtoken = umidtoken;
	}

	public String getApdidtoken() {
		return apdidtoken;
	}

	public void setApdidtoken(String apdidtoken) {
		this.apdidtoken = apdidtoken;
	}

	public String getAll_client_version() {
		return all_client_version;
	}

	public void setAll_client_version(String all_client_version) {
		this.all_client_version = all_client_version;
	}
}
