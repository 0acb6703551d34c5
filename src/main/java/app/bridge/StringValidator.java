package app.bridge;

public final class StringValidator {
    /**
     * True when the string has any non-blank character.
     */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }
}
