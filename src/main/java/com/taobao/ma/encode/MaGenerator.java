/*
 * Loads the native tbdecode library during class initialization, and skips the load when
 * MaConfig.libraryLoaded is already true.
 */
package com.taobao.ma.encode;

import com.taobao.ma.common.config.MaConfig;
import com.taobao.ma.common.log.MaLogger;

public class MaGenerator {

	static {
		MaLogger.trace("MaGenerator: loading so files");
		if (MaConfig.libraryLoaded == false) {
			try {
				System.loadLibrary("tbdecode");
				MaConfig.libraryLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				// A load failure is only logged, so the flag stays false.
				MaLogger.error("Failed to load libtbdecode.so", e);
			}
		}
	}

}
