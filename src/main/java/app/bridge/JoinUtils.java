/*
 * Joins three strings with no separator, and a null part is written as "null"; join only delegates
 * to joinThree.
 */
package app.bridge;

public final class JoinUtils {

    public static String joinThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }

    public static String join(String first, String second, String third) { return joinThree(first, second, third); }
}
