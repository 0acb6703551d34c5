/*
 * Creates a fresh builder holding both strings in order, ready for further appends.
 */
package app.bridge;

public final class ConcatStringBuilder {
    public static StringBuilder concatBuilder(String init, String suffix) {
        return new StringBuilder().append(init).append(suffix);
    }
}
