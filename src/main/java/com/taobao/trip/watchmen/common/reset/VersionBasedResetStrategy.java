/*
 * Allows a reset by comparing a stored version string with the installed app's versionName. Both
 * strings are compared part by part as dot-separated integers. reset() reports true only when the
 * stored version ranks above the installed one.
 */
package com.taobao.trip.watchmen.common.reset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.watchmen.api.reset.ResetStrategy;

public class VersionBasedResetStrategy implements ResetStrategy {
		private String effectiveVersion;

		public VersionBasedResetStrategy() {
		}

		public VersionBasedResetStrategy(String effectiveVersion) {
			super();
			this.effectiveVersion = effectiveVersion;
		}

		/**
		 * Returns a positive number when version1 ranks higher and a negative one when version2
		 * does. An empty or null string ranks above any non-empty one.
		 */
		private static int compareVersion(String version1, String version2) {
			if (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)){
				return 0;
			}else if(TextUtils.isEmpty(version1)){
				return 1;
			}else if(TextUtils.isEmpty(version2)){
				return -1;
			}

			if(TextUtils.equals(version1, version2)){
				return 0;
			}
			// Split on literal dots, since split takes a regex; for example, "2.10.1" becomes
			// three parts.
			String[] components1 = version1.split("\\.");
			String[] components2 = version2.split("\\.");

			int min = components1.length < components2.length ? components1.length
					: components2.length;
			try {
				for (int i = 0; i < min; i++) {
					String component1 = components1[i];
					String component2 = components2[i];

					// Numeric comparison, so "2.10" beats "2.9" because 10 - 9 = 1.
					int v1 = Integer.valueOf(component1);
					int v2 = Integer.valueOf(component2);
					int result = v1 - v2;
					if (result != 0) {
						return result;
					}

				}
				// Equal common parts: the longer version ranks higher, so "1.2" against "1.2.0"
				// gives -1.
				return components1.length - components2.length;
			} catch (Exception e) {

			}
			// Reached only when a part is not a valid integer, for example "1.2-beta"; the two
			// versions are then treated as equal.
			return 0;
		}

		/**
		 * Reads versionName for this app's own package through the PackageManager; it returns null
		 * if the lookup fails.
		 */
		public static String currentVersion(){
			Context context = StaticContext.context();
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				return packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}

		public String getEffectiveVersion() {
			return effectiveVersion;
		}

		@Override
		public boolean reset() {
			String currentVersion = currentVersion();
			// With no installed version known, this strategy never triggers a reset.
			if(TextUtils.isEmpty(currentVersion)){
				return false;
			}

			// True when the stored version is higher or empty; for example, a stored "3.1" against
			// an installed "3.0" gives 1, so it resets.
			boolean result = compareVersion(effectiveVersion, currentVersion) > 0;
			return result;
		}

		public void setEffectiveVersion(String effectiveVersion) {
			this.effectiveVersion = effectiveVersion;
		}
	}
