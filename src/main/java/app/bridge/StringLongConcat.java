package app.bridge;

// Returns `text + longArg` as a String.
public final class StringLongConcat {

    public static String concatLong(String text, long longArg) {
        // "id" + 42L gives "id42"; a null text gives "null42".
        return text + longArg;
    }
}
