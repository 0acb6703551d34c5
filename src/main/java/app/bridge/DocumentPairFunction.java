/*
 * Fn adapter that passes each input, cast to an android Pair, to FBDocument.a together with the
 * stored JS execution callback and int code, and returns that result.
 */
package app.bridge;

import android.util.Pair;

import com.alipay.android.app.template.FBContext;
import com.braletro.FBDocument;
import com.braletro.support.utility.Fn;

public final class DocumentPairFunction implements Fn {
    public final FBContext.JsExecCallback callback;
    public final int code;

    public DocumentPairFunction(FBContext.JsExecCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    /**
     * An input that is not a Pair throws ClassCastException before FBDocument.a is reached.
     */
    @Override public final Object apply(Object t) {
        return FBDocument.a(callback, code, (Pair)t);
    }
}
