package app.bridge;

// Returns `text + intArg` as a String.
public final class StringIntConcat {

    public static String concatInt(String text, int intArg) {
        // "n" + 7 gives "n7"; a null text gives "null7".
        return text + intArg;
    }
}
