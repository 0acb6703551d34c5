// Stand-in for the Honor push SDK's request dispatcher: this device has no Honor push service, so
// requests are dropped and their callbacks never answer.
package com.hihonor.push.sdk;

public class d {

    public static void a(d dispatcher, HonorPushCallback callback) {
    }

    public static void b(d dispatcher, f request) {
    }

    public static void c(d dispatcher, HonorPushCallback callback) {
    }

    public static void e(d dispatcher, Runnable runnable, HonorPushCallback callback) {
    }

    public static void f(d dispatcher, HonorPushCallback callback) {
    }

    public static void g(d dispatcher, HonorPushCallback callback) {
    }

    public static void h(d dispatcher, HonorPushCallback callback) {
    }
}
