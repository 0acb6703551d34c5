/*
 * Joins a string with any object's string form; a null object yields "null".
 */
package app.bridge;

public final class ObjectConcatenator {
    public static String concat(String s, Object o) {
        return s + o;
    }
}
