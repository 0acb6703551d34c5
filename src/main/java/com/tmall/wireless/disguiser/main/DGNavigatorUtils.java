/*
 * Reads a named query parameter from an Intent's data URI by handing that URI to
 * DGRewriteEngineUtils.getQueryValueOrDefault; a null intent, a missing URI or an empty value
 * yields the supplied default.
 */
package com.tmall.wireless.disguiser.main;

import android.content.Intent;
import android.net.Uri;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DGNavigatorUtils
{
    static {
        ReportUtil.a(-2100989605);
    }

    public static final String getIntentParam(final Intent intent, final String name, final String defaultValue) {
        Uri uri;
        if (intent != null) {
            uri = intent.getData();
        }
        else {
            uri = null;
        }
        return DGRewriteEngineUtils.getQueryValueOrDefault(uri, name, defaultValue);
    }
}
