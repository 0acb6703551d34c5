/*
 * Integer division truncates toward zero: (7, 2, 2, 1) gives 3, and a divisor of 0 throws.
 */
package app.bridge;

public final class ScaleAddUtil {

    public static int divideThenAdd(int value, int subtrahend, int divisor, int addend) {
        return (value - subtrahend) / divisor + addend;
    }
}
