/*
 * Returns the decimal form of number followed by text.
 */
package app.bridge;

public final class IntStringConcat {

    public static String concatIntString(int number, String text) {
        return number + text;
    }
}
