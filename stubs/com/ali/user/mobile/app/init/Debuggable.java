// Replacement for the account SDK's debug switch: the SDK here always runs as a release build.
package com.ali.user.mobile.app.init;

public class Debuggable {
    public static boolean isDebug() {
        return false;
    }
}
