package com.taobao.trip.flutter.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a page's parameters from the intent that opened it.
 */
public class ParamParseUtils {

    /**
     * The intent's extras, joined by the query parameters of its data uri; an extra wins over a
     * query parameter of the same name. Never null.
     */
    public static Bundle parseParams(Intent intent) {
        Bundle params = new Bundle();
        if (intent == null) {
            return params;
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.putString(name, uri.getQueryParameter(name));
            }
        }
        if (intent.getExtras() != null) {
            params.putAll(intent.getExtras());
        }
        return params;
    }
}
