/*
 * endOffset is added to the length, e.g. ("abcdef", -2, 1) gives bcd.
 */
package app.bridge;

public final class SubstringHelper {

    public static String substringFromEnd(String text, int endOffset, int beginIndex) {
        return text.substring(beginIndex, text.length() + endOffset);
    }
}
