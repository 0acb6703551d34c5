/*
 * Carries a prefetch result with its extras, state and performance data, and tracks its expiry.
 * refreshExpireTime sets a deadline ttlSeconds from now, and isExpired compares the current time
 * against that deadline.
 */
package com.taobao.weaver.prefetch;

import java.util.Map;

public class PrefetchDataResponse {
	public Map<String, Object> extras;
	private long expireTime = -1;
	public int ttlSeconds = 10;
	public volatile int state = 1;
	public PerformanceData performanceData = null;

	boolean isExpired() {
		// -1 means refreshExpireTime never set a deadline, so the response is never treated as
		// expired.
		if (this.expireTime == -1L) {
			return false;
		}

		return System.currentTimeMillis() > this.expireTime;
	}

	void refreshExpireTime() {
		// A ttl of 0 leaves the previous deadline in place. For example, ttlSeconds 10 at time
		// 5000 ms gives expireTime 15000.
		if (this.ttlSeconds != 0) {
			long currentTimeMillis = System.currentTimeMillis();
			this.expireTime = (this.ttlSeconds * 1000L + currentTimeMillis);
		}
	}
}
