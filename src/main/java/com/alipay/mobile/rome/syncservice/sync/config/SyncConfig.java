/*
 * Holds process-wide retransmit limits in static fields that start at the defaults; any caller may
 * read them, and the setters change them only for in-range values.
 */
package com.alipay.mobile.rome.syncservice.sync.config;

public class SyncConfig {

	private static final int	DEFAULT_MAX_RETRANSMIT_TIMES	= 3;                         // 数据重传默认最大次数
	private static final int	DEFAULT_RETRANSMIT_INTERVAL		= 5;                         // 数据重传默认间隔

	private static int			mMaxRetransmitTimes				= DEFAULT_MAX_RETRANSMIT_TIMES;  // 数据重传最大次数
	private static int			mRetransmitInterval				= DEFAULT_RETRANSMIT_INTERVAL;   // 数据重传间隔

	public static int getMaxRetransmitTimes() {
		return mMaxRetransmitTimes;
	}

	public static int getRetransmitInterval() {
		return mRetransmitInterval;
	}

	/**
	 * Values outside 1 through 10, such as 0 or 11, return silently and keep the current value.
	 */
	public static void setMaxRetransmitTimes(int maxRetransmitTimes) {
		if (maxRetransmitTimes < 1 || maxRetransmitTimes > 10) {
			return;
		}
		mMaxRetransmitTimes = maxRetransmitTimes;
	}

	public static void setRetransmitInterval(int retransmitInterval) {
		// Only 1 through 120 is stored; 0 or 121, for example, leaves the interval unchanged.
		if (retransmitInterval < 1 || retransmitInterval > 120) {
			return;
		}
		mRetransmitInterval = retransmitInterval;
	}

}
