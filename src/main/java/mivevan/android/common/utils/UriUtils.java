/*
 * Query-string helpers over android.net.Uri: one rebuilds a Uri without a given parameter, and the
 * other reads a parameter as a boolean with a fallback.
 */
package mivevan.android.common.utils;

import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Locale;
import java.util.Set;

public class UriUtils {
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(1044770042);
	}

	public static Uri removeQueryParameter(Uri uri, String key) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Uri) change.ipc$dispatch("a.(Landroid/net/Uri;Ljava/lang/String;)Landroid/net/Uri;",
					new Object[]{uri, key});
		}
		final Uri.Builder builder = uri.buildUpon().clearQuery();
		final Set<String> queryNames = uri.getQueryParameterNames();
		for (String queryName : queryNames) {
			if (!key.equals(queryName)) {
				// getQueryParameter gives only the first value, so a name that appears several
				// times keeps just its first value in the rebuilt Uri.
				builder.appendQueryParameter(queryName, uri.getQueryParameter(queryName));
			}
		}
		return builder.build();
	}

	public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Boolean) change.ipc$dispatch("a.(Landroid/net/Uri;Ljava/lang/String;Z)Z",
					new Object[]{uri, key, new Boolean(defaultValue)});
		}
		final String value = uri.getQueryParameter(key);
		if (value == null) {
			return defaultValue;
		}
		// Lower-casing first makes "TRUE" count like "true"; the default applies only when the key
		// is absent, so a present value other than these two compares false.
		return StringUtils.equalsAny(value.toLowerCase(Locale.ROOT), "true", "1");
	}
}
