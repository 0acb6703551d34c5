/*
 * Allows a reset once a set number of hours has passed since protection was activated.
 * onProtectionActivated records the current time; reset() compares the time elapsed since then
 * with the window.
 */
package com.taobao.trip.watchmen.common.reset;

import com.taobao.trip.watchmen.api.reset.ResetStrategy;

public class TimeBasedResetStrategy implements ResetStrategy {
		private int validation;
		/**
		 * Epoch milliseconds; it stays 0 until onProtectionActivated or setEffectiveTime runs, so
		 * elapsed time then counts from the epoch.
		 */
		private long effectiveTime;

		public TimeBasedResetStrategy(){}

		public TimeBasedResetStrategy(int validation) {
			super();
			this.validation = validation;
		}

		public long getEffectiveTime() {
			return effectiveTime;
		}

		public int getValidation() {
			return validation;
		}

		public void onProtectionActivated() {
			this.effectiveTime = System.currentTimeMillis();
		}

		@Override
		public boolean reset() {
			// Hours converted to milliseconds in long arithmetic; for example, 24 gives
			// 24*60*60*1000 = 86,400,000.
			long correction = validation * 60L * 60 * 1000;
			long current = System.currentTimeMillis();
			boolean result = (current - effectiveTime) >= correction;
			return result;
		}

		public void setEffectiveTime(long effectiveTime) {
			this.effectiveTime = effectiveTime;
		}

		public void setValidation(int validation) {
			this.validation = validation;
		}
	}
