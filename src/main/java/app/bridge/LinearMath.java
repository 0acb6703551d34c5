/*
 * Computes (value - subtrahend) * factor + addend, e.g. (7, 2, 3, 1) gives 16.
 */
package app.bridge;

public final class LinearMath {

    public static int scaleThenAdd(int value, int subtrahend, int factor, int addend) {
        return (value - subtrahend) * factor + addend;
    }
}
