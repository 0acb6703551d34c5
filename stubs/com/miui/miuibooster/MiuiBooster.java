// Stand-in for the MIUI performance booster service: not on this device, so every request answers -1 (no
// permission, nothing boosted).
package com.miui.miuibooster;

public class MiuiBooster {

    /**
     * Permission check for the calling process, uid and thread; non-negative means granted.
     */
    public static int a(int pid, int uid, int tid, long timestamp) {
        return -1;
    }

    /**
     * Requests a raised CPU frequency for a scene.
     */
    public static int a(int sceneId, int bindCore, int level, int timeoutMs, int pid, long timestamp) {
        return -1;
    }

    /**
     * Cancels the raised CPU frequency of the thread.
     */
    public static int a(int tid, long timestamp) {
        return -1;
    }
}
