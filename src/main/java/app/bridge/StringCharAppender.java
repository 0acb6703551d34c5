package app.bridge;

// Appends `text` then `chArg` to the builder and returns the builder's text.
public final class StringCharAppender {

    public static String appendStringAndChar(StringBuilder builder, String text, char chArg) {
        // A builder holding "x", given "a" and ',', yields "xa,". A null text appends "null".
        builder.append(text);
        builder.append(chArg);
        return builder.toString();
    }
}
