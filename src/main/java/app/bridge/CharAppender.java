/*
 * Returns a new string made of base followed by one character.
 */
package app.bridge;

public final class CharAppender {
    public static String appendChar(String base, char ch) {
        return base + ch;
    }
}
