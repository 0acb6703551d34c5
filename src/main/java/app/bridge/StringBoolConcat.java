package app.bridge;

// Returns `text + boolArg` as a String.
public final class StringBoolConcat {

    public static String concatBool(String text, boolean boolArg) {
        // "on=" + true gives "on=true"; a null text gives "nulltrue".
        return text + boolArg;
    }
}
