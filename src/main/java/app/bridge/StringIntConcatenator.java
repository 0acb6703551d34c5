/*
 * Joins two strings and a number; for example, "id", "=" and 7 give "id=7".
 */
package app.bridge;

public final class StringIntConcatenator {
    public static String concatWithInt(String a, String b, int num) {
        return a + b + num;
    }
}
