// Stand-in for the Honor push SDK's client tasks: this device has no Honor push service, so every
// query answers null and callbacks never answer.
package com.hihonor.push.sdk;

import java.util.concurrent.Callable;

public class e {

    public static Object a(e client) {
        return null;
    }

    public static Object b(e client) {
        return null;
    }

    public static void b(HonorPushCallback callback, Object result) {
    }

    public static void d(e client, Callable callable, HonorPushCallback callback) {
    }

    public static Object f(e client) {
        return null;
    }

    public static Object g(e client) {
        return null;
    }
}
