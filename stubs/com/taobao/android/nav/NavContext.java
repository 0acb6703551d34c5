// Replacement for the Nav router's context of one navigation: the caller's context.
package com.taobao.android.nav;

import android.content.Context;

public class NavContext {
    private final Context context;

    public NavContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
