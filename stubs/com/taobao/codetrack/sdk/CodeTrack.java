// Stand-in for the code-tracking service's entry (an upload server): starting it records nothing and sends nothing.
package com.taobao.codetrack.sdk;

import android.content.Context;

public final class CodeTrack {
    private static final CodeTrack INSTANCE = new CodeTrack();

    public static CodeTrack a() {
        return INSTANCE;
    }

    public void b(Context context) {
    }

    public void a(Context context) {
    }
}
