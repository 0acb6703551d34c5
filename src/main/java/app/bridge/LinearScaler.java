/*
 * Returns (value - from) * ratio + to; for example, 5, 1, 2, 3 gives 11.
 */
package app.bridge;

public final class LinearScaler {
    public static double scaleAndOffset(double value, double from, double ratio, double to) {
        return (value - from) * ratio + to;
    }
}
