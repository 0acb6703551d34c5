/*
 * Binds an FBDocument, a long id and either a String or an Object[] so that a later Fn.apply call
 * forwards them to FBDocument.a or FBDocument.e. The constructor overload sets kind to 0 or 1. The
 * Fn input is cast to Void, so apply has to be given null.
 */
package app.bridge;

import com.braletro.FBDocument;
import com.braletro.support.utility.Fn;

// Fn that forwards the stored document, id and argument to an FBDocument static method.
public final class DocumentFunction implements Fn {

    public final int kind;
    public final FBDocument document;
    public final long id;
    public final Object args;

    public DocumentFunction(FBDocument document, long id, String args) {
        this.kind = 0;
        this.document = document;
        this.id = id;
        this.args = args;
    }

    public DocumentFunction(FBDocument document, long id, Object[] marks) {
        this.kind = 1;
        this.document = document;
        this.id = id;
        this.args = marks;
    }

    @Override
    public final Object apply(Object ignored) {
        switch (kind) {
            case 0: return FBDocument.a(document, id, (String) args, (Void) ignored);
            default: return FBDocument.e(document, id, (Object[]) args, (Void) ignored);
        }
    }
}
