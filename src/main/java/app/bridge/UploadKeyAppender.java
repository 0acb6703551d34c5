/*
 * Appends number, first, key's hash code and second; a null key throws NullPointerException.
 */
package app.bridge;

public final class UploadKeyAppender {

    public static void appendWithHash(StringBuilder builder, int number, String first, com.brinoro.implement.e.b key, String second) {
        builder.append(number);
        builder.append(first);
        builder.append(key.hashCode());
        builder.append(second);
    }
}
