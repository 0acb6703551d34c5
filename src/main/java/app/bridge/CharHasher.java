/*
 * Computes (char at index + a) * b in int arithmetic, where overflow wraps.
 */
package app.bridge;

public final class CharHasher {
    public static int hashChar(String key, int index, int a, int b) {
        return (key.charAt(index) + a) * b;
    }
}
