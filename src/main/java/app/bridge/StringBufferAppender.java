/*
 * Appends three strings; each StringBuffer append locks separately, so other threads may append
 * between them.
 */
package app.bridge;

public final class StringBufferAppender {

    public static void appendStrings(StringBuffer buffer, String first, String second, String third) {
        buffer.append(first);
        buffer.append(second);
        buffer.append(third);
    }
}
