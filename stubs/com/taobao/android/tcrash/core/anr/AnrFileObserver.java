// Stand-in for the native crash SDK's ANR trace watcher: nothing is watched.
package com.taobao.android.tcrash.core.anr;

public class AnrFileObserver {

    public static void a(AnrFileObserver observer) {
    }
}
