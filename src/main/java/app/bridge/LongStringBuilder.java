/*
 * Returns a new builder holding prefix, decimal number and suffix in order.
 */
package app.bridge;

public final class LongStringBuilder {

    public static StringBuilder buildLong(String prefix, long number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }
}
