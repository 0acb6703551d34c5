/*
 * Non-instantiable final class; its private constructor blocks creating instances.
 */
package mivevan.android.location.internal;

public final class Converter {
    private Converter() {
        // Do nothing
    }
}
