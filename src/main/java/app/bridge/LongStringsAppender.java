package app.bridge;

// Appends `longArg`, `text`, then `chArg` to the StringBuilder.
public final class LongStringsAppender {

    public static void appendLongAndStrings(StringBuilder builder, long longArg, String text, String chArg) {
        // 5L, "ms" and "!" append "5ms!". A null string appends "null", and chArg is a String, not
        // a char.
        builder.append(longArg);
        builder.append(text);
        builder.append(chArg);
    }
}
