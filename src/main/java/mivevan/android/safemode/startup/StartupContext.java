/*
 * Holds package-private details of a launch: package and process names, referrer, intent, launch
 * source and whether it came from an activity. toString prints all six fields and quotes
 * fromActivity as if it were a string.
 */
package mivevan.android.safemode.startup;

import android.content.Intent;

public class StartupContext {
    String packageName;
    String processName;
    String referrer;
    Intent intent;
    String launchSource;
    boolean fromActivity;

    @Override
    public String toString() {
        return "StartupContext{" +
                "packageName='" + packageName + '\'' +
                ", processName='" + processName + '\'' +
                ", referrer='" + referrer + '\'' +
                ", intent=" + intent +
                ", launchSource='" + launchSource + '\'' +
                ", fromActivity='" + fromActivity + '\'' +
                '}';
    }
}
