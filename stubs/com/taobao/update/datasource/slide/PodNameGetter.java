// Replacement for the app-update SDK's remote-config pod naming: "<package>_<kind>" for the given context.
package com.taobao.update.datasource.slide;

import android.content.Context;

public class PodNameGetter {
    private final Context context;

    private PodNameGetter(Context context) {
        this.context = context;
    }

    public static PodNameGetter a(Context context) {
        return new PodNameGetter(context);
    }

    public String b(String kind) {
        return (context == null ? "" : context.getPackageName()) + "_" + kind;
    }
}
