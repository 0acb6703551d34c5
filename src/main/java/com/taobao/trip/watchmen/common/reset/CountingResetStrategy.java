package com.taobao.trip.watchmen.common.reset;

import com.taobao.trip.watchmen.api.reset.ResetStrategy;

/**
 * Resets once it has been checked the given number of times; each reset() call counts as one
 * check.
 */
public class CountingResetStrategy implements ResetStrategy {
		private int count;
		private int checked;

		public CountingResetStrategy() {
		}

		public CountingResetStrategy(int count) {
			super();
			this.count = count;
		}

		public int getChecked() {
			return checked;
		}

		public int getCount() {
			return count;
		}

		@Override
		public boolean reset() {
			checked++;
			return checked >= count;
		}

		public void setChecked(int checked) {
			this.checked = checked;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
