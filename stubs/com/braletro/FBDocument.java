// Stand-in for the FlyBird template engine's document (the Alipay cashier template engine is not present):
// no template is ever loaded, so script calls and events have nothing to reach and answer null.
package com.braletro;

import android.os.ConditionVariable;
import android.util.Pair;

import com.alipay.android.app.template.FBContext;
import com.braletro.support.utility.Fn;

import java.util.concurrent.atomic.AtomicReference;

public class FBDocument {

    public static Object a(FBDocument document, long id, String args, Void unused) {
        return null;
    }

    public static Object e(FBDocument document, long id, Object[] marks, Void unused) {
        return null;
    }

    public static Object a(FBContext.JsExecCallback callback, int code, Pair result) {
        return null;
    }

    public static void a(FBContext.JsExecCallback callback, Pair result) {
    }

    public static void a(FBDocument document, String event, String args) {
    }

    /**
     * Runs fn and hands its result over through the reference, then opens the condition.
     */
    public static void a(AtomicReference result, Fn fn, ConditionVariable done) {
        result.set(fn.apply(null));
        done.open();
    }
}
