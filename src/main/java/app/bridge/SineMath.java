/*
 * Returns base minus sin(angle) * scale, plus offset; angle is in radians.
 */
package app.bridge;

public final class SineMath {

    public static double subtractSineProduct(double angle, double scale, double base, double offset) {
        return base - Math.sin(angle) * scale + offset;
    }
}
