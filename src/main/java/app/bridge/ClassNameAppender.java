/*
 * Appends a class's fully qualified name to the builder and returns its whole text.
 */
package app.bridge;

public final class ClassNameAppender {
    public static String appendClassName(Class cls, StringBuilder sb) {
        sb.append(cls.getName());
        return sb.toString();
    }
}
