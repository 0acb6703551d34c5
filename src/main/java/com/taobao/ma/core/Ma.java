/*
 * Holds a single static MaConfig created when the class loads, and getConfig returns that same
 * instance.
 */
package com.taobao.ma.core;

import com.taobao.ma.common.config.MaConfig;

import java.util.HashMap;

public class Ma {
	
	private static MaConfig config= new MaConfig();

	static {
		new HashMap<>();
	}
	
	public static MaConfig getConfig() {		
		return config;
	}

}
