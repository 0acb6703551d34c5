/*
 * Adds state to the name's hash code, then multiplies the sum by prev.
 */
package app.bridge;

// Computes `(name.hashCode() + state) * prev`.
public final class HashCombiner {

    public static int combineHash(String name, int state, int prev) {
        // "a" hashes to 97, so state 3 and prev 31 give 3100; int overflow wraps.
        return (name.hashCode() + state) * prev;
    }
}
