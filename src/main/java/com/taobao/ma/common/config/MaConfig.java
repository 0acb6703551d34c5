package com.taobao.ma.common.config;

public class MaConfig {

	/**
	 * Shared across the process; MaGenerator sets it after loading the native library so later
	 * checks skip the load.
	 */
	public static boolean libraryLoaded = false;
	
	public String encoding = "";

	/**
	 * Version of the embedding one-SDK, reported with each decode when non-empty.
	 */
	public String config = "";
}
