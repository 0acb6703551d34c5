// Replacement for the pellalix core library's support-library bridge: a permission check through the Context.
package com.pellalix.tools.core;

import android.content.Context;
import android.os.Process;

public class SupportJarUtils {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
