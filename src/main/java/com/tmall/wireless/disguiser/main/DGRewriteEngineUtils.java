/*
 * Extracts and decodes single query parameters from a Uri. getQueryValue scans the raw encoded
 * query for the first key equal to the encoded name, getQueryValueOrDefault turns an empty or
 * missing match into a caller-supplied default, and decodeQueryValue percent-decodes the result
 * while keeping '+' literal.
 */
package com.tmall.wireless.disguiser.main;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DGRewriteEngineUtils
{
    static {
        ReportUtil.a(-343942492);
    }

    public static final String getQueryValue(final Uri uri, final String name) {
        if (uri != null && !TextUtils.isEmpty(name)) {
            final String encodedQuery = uri.getEncodedQuery();
            if (encodedQuery == null) {
                return null;
            }
            int start = 0;
            // The name is encoded the same way the query is, so a name "a b" is compared as
            // "a%20b" against the raw query text.
            final String encodedName = Uri.encode(name, null);
            final int length = encodedQuery.length();
            // Walk the "key=value&key=value" pairs; 38 is '&', 61 is '='
            while (true) {
                final int ampIndex = encodedQuery.indexOf(38, start);
                int end;
                if (ampIndex != -1) {
                    end = ampIndex;
                }
                else {
                    end = length;
                }
                final int eqIndex = encodedQuery.indexOf(61, start);
                int keyEnd;
                if (eqIndex > end || eqIndex == -1) {
                    keyEnd = end;
                }
                else {
                    keyEnd = eqIndex;
                }
                // Example: in "a=1&bb&c=x%20y", the key "bb" has no '=' before the next '&', so
                // keyEnd equals end and the result is ""; "c" yields "x%20y", still encoded. Keys
                // match case-sensitively and only the first match is returned.
                if (keyEnd - start == encodedName.length() && encodedQuery.regionMatches(start, encodedName, 0, encodedName.length())) {
                    if (keyEnd == end) {
                        return "";
                    }
                    return encodedQuery.substring(keyEnd + 1, end);
                }
                else {
                    if (ampIndex == -1) {
                        return null;
                    }
                    start = ampIndex + 1;
                }
            }
        }
        return null;
    }
    
    public static final String getQueryValueOrDefault(final Uri uri, final String name, final String defaultValue) {
        final String queryValue = getQueryValue(uri, name);
        // An empty value, as from "planId=" or a bare key, falls back to the default exactly like
        // a missing key.
        if (!TextUtils.isEmpty(queryValue)) {
            return decodeQueryValue(queryValue);
        }
        return defaultValue;
    }
    
    public static String decodeQueryValue(final String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // Each '+' becomes %2B before decoding, so "a+b%20c" decodes to "a+b c" and a plus never
        // turns into a space.
        return Uri.decode(value.replace("+", "%2B"));
    }
}
