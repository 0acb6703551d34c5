package app.bridge;

public final class KeyBuilder {

    /**
     * Plain concatenation; a null part is written as "null".
     */
    public static String concat(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    public static String build(String first, String second) {
        return concat(first, second);
    }

    public static String buildKey(String first, String second) {
        return concat(first, second);
    }

    public static String join(String first, String second) {
        return concat(first, second);
    }

    public static String append(String first, String second) {
        return concat(first, second);
    }

    /**
     * Puts the padding in front of the value.
     */
    public static String pad(String padding, String value) {
        return concat(padding, value);
    }
}
