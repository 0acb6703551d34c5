/*
 * Returns a new builder holding the five strings in order, with each null appended as "null".
 */
package app.bridge;

public final class FiveStringBuilder {

    public static StringBuilder buildFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
}
