/*
 * Holds only a static initializer that builds a small ConcurrentHashMap on class load.
 */
package com.taobao.trip.watchmen.internal;

import java.util.concurrent.ConcurrentHashMap;

public class WatchmenTracker {
	   static {
		   new ConcurrentHashMap<>(3);
	   }
}
