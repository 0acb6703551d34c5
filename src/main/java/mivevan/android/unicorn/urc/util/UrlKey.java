/*
 * Builds a cache key string from a URL. The query and fragment are dropped, selected query
 * parameters are added back, the scheme is cut off, and the result can be passed through
 * SignWorker.sign and lowercased. Parameters are kept only for a manifest whose type is "ssr"; any
 * other manifest, or a null one, gives just the scheme-less path.
 */
package mivevan.android.unicorn.urc.util;

import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UrlKey {
    /**
     * Same as the three-argument form with no manifest, so no query parameters survive in the key.
     */
    public static String generateKey(String url, boolean needOuterSign) {
        return generateKey(url, null, needOuterSign);
    }

    public static String generateKey(String url, CacheManifest manifest,
                                     boolean needOuterSign) {
        Uri original = Uri.parse(url);
        Uri.Builder builder = original.buildUpon().clearQuery().fragment("");

        if (manifest != null && TextUtils.equals(manifest.type, "ssr")) {
            if (manifest.keyArgs != null && manifest.keyArgs.size() > 0) {
                // A "*" as the first keyArgs entry selects wildcard mode; any later entries in
                // keyArgs are then ignored.
                if (manifest.keyArgs.get(0).equals("*")) {
                    //通配符，保留除忽略参数外的所有参数，并排序
                    ArrayList<String> newArray = new ArrayList<String>(
                            original.getQueryParameterNames());
                    if (manifest.ignoreArgs != null && manifest.ignoreArgs.size() > 0) {
                        //got ignore args
                        newArray.removeAll(manifest.ignoreArgs);
                    }
                    //global exclude args
                    newArray.removeAll(ConfigManager.getInstance().getGlobalExcludeArgs());

                    Collections.sort(newArray, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    for (String key : newArray) {
                        // getQueryParameter returns only the first value of a repeated parameter,
                        // so later values under the same name are dropped from the key.
                        String value = original.getQueryParameter(key);
                        if (value != null)
                            builder.appendQueryParameter(key, value);
                    }
                } else {
                    // Listed mode keeps the manifest's order, not the URL's, and skips names
                    // absent from the URL; a name listed twice is appended twice.
                    for (int d = 0; d < manifest.keyArgs.size(); d++) {
                        String key = manifest.keyArgs.get(d);
                        String value = original.getQueryParameter(key);
                        if (value != null)
                            builder.appendQueryParameter(key, value);
                    }
                }
            }
        }
        String s = builder.toString();
        int t = s.indexOf("//");
        if (t > 0)
            s = s.substring(t, s.length());
        if (needOuterSign) {
            return SignWorker.sign(s).toLowerCase();
        }
        return s;
    }

}
