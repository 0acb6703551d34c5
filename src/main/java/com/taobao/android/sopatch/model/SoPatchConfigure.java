/*
 * Holds a patch configuration. The app version, type, priority and beta flag are fixed at
 * construction. The zip entries, MD5 and mode are filled in afterwards through setters. The mode
 * starts as "remote" until setMode replaces it.
 */
package com.taobao.android.sopatch.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class SoPatchConfigure {
	private final String appVersion;
	private final String type;
	private final int priority;
	private final boolean beta;
	/**
	 * This stays null until setZipTexts is called, and the list passed in is stored as the same
	 * object, not copied.
	 */
	private List<SoPatchZipText> zipTexts;
	private String md5;
	private String mode = "remote";

	static {
		ReportUtil.a(-1119956778);
	}

	public SoPatchConfigure(String appVersion, String type, int priority, boolean beta) {
		this.appVersion = appVersion;
		this.type = type;
		this.priority = priority;
		this.beta = beta;
	}

	public String appVersion() {
		return appVersion;
	}

	public String type() {
		return type;
	}

	public int priority() {
		return priority;
	}

	public boolean isBeta() {
		return beta;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<SoPatchZipText> getZipTexts() {
		return zipTexts;
	}

	public void setZipTexts(List<SoPatchZipText> zipTexts) {
		this.zipTexts = zipTexts;
	}

	public String md5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String mode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
