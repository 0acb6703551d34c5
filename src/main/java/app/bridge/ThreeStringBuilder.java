/*
 * Returns a new builder holding the three strings in order.
 */
package app.bridge;

public final class ThreeStringBuilder {

    public static StringBuilder buildThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
