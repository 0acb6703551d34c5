/*
 * Creates a builder holding the first string followed by the second.
 */
package app.bridge;

public final class InitialStringBuilder {
    public static StringBuilder buildPair(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
