// Replacement for the desugar runtime's Throwable helpers: prints stack traces with the platform's own Throwable methods.
package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void a(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
