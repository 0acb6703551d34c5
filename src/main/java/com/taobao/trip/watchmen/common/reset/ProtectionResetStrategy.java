/*
 * Combines child reset strategies into one decision: reset() first requires every "and" strategy
 * to agree, and only when one refuses does it fall back to whether any "or" strategy agrees. The
 * Builder or the list constructor supplies the two lists. onProtectionActivated stamps the start
 * time on time-based children, which their later reset() checks measure from. getAnds and getOrs
 * return the live lists, so changes made through them affect later decisions.
 */
package com.taobao.trip.watchmen.common.reset;

import com.taobao.trip.watchmen.api.reset.ResetStrategy;

import java.util.ArrayList;
import java.util.List;

public class ProtectionResetStrategy implements ResetStrategy {
		private List<ResetStrategy> ands;

		private List<ResetStrategy> ors;
		/**
		 * Puts a time window in "ands" and a check on the version read now in "ors". The
		 * protection resets once the interval has passed, or else when the version strategy
		 * reports true.
		 */
		public static ProtectionResetStrategy defaultResetStrategy(int intervalInHour){
			Builder builder = new Builder(new TimeBasedResetStrategy(intervalInHour));
			builder.addOr(new VersionBasedResetStrategy(VersionBasedResetStrategy.currentVersion()));
			return builder.build();
		}

		/**
		 * Collects both lists and hands them as they are to the new strategy; build() does not
		 * copy them.
		 */
		public static class Builder{
			private List<ResetStrategy> ands = new ArrayList<ResetStrategy>();
			private List<ResetStrategy> ors = new ArrayList<ResetStrategy>();

			public Builder(){
				// A null default means the "ands" list starts empty.
				this(null);
			}

			public Builder(ResetStrategy defaultAndStrategy) {
				if(defaultAndStrategy!=null){
					ands.add(defaultAndStrategy);
				}
			}

			public Builder addAnd(ResetStrategy andStrategy){
				ands.add(andStrategy);
				return this;
			}

			public Builder addOr(ResetStrategy orStrategy){
				ors.add(orStrategy);
				return this;
			}

			public ProtectionResetStrategy build(){
				return new ProtectionResetStrategy(ands,ors);
			}
		}


		/**
		 * Small initial capacities; addSubStrategy appends to "ors".
		 */
		public ProtectionResetStrategy() {
			super();
			ands = new ArrayList<ResetStrategy>(3);
			ors = new ArrayList<ResetStrategy>(3);
		}

		public ProtectionResetStrategy(List<ResetStrategy> ands,
																	 List<ResetStrategy> ors) {
			super();
			this.ands = ands;
			this.ors = ors;
		}

		public void addSubStrategy(ResetStrategy strategy) {
			this.ors.add(strategy);
		}

		public List<ResetStrategy> getAnds() {
			return ands;
		}

		public List<ResetStrategy> getOrs() {
			return ors;
		}

		/**
		 * Only direct TimeBasedResetStrategy members are stamped; other kinds in either list are
		 * skipped, and null lists are tolerated.
		 */
		public void onProtectionActivated() {
			if (ands != null) {
				for (ResetStrategy strategy : ands) {
					if (strategy instanceof TimeBasedResetStrategy) {
						((TimeBasedResetStrategy) strategy).onProtectionActivated();
					}
				}
			}
			if (ors != null) {
				for (ResetStrategy strategy : ors) {
					if (strategy instanceof TimeBasedResetStrategy) {
						((TimeBasedResetStrategy) strategy).onProtectionActivated();
					}
				}

			}
		}

		@Override
		public boolean reset() {
			// Starts true, so an empty "ands" list returns true at once and "ors" is never
			// consulted.
			boolean resultAnd = true;
			for (ResetStrategy andStrategy : this.ands) {
				if (!andStrategy.reset()) {
					resultAnd = false;
					break;
				}
			}
			// All "ands" agreed, so "ors" is skipped; for example, an elapsed time window alone is
			// enough.
			if (resultAnd) {
				return resultAnd;
			}
			// Starts false, so an empty "ors" list means no reset once an "and" has refused.
			boolean resultOr = false;
			for (ResetStrategy orStrategy : this.ors) {
				if (orStrategy.reset()) {
					resultOr = true;
					break;
				}
			}

			return resultOr;
		}

		public void setAnds(List<ResetStrategy> ands) {
			this.ands = ands;
		}

		public void setOrs(List<ResetStrategy> ors) {
			this.ors = ors;
		}

		/**
		 * Same stamping as the no-argument form, but for a list the caller chooses; null is
		 * ignored.
		 */
		public void onProtectionActivated(List<ResetStrategy> list) {
			if (list == null) {
				return;
			}
			for (ResetStrategy strategy : list) {
				if (strategy instanceof TimeBasedResetStrategy) {
					((TimeBasedResetStrategy) strategy).onProtectionActivated();
				}
			}
		}

	}
