package app.bridge;

public final class StringConcat {

    public static String concatPair(String first, String second) {
        // Throws NullPointerException when first is null; a null second appends null.
        return new StringBuilder(first).append(second).toString();
    }
}
