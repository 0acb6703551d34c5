package app.bridge;

// Appends `boolArg` then `charArg`, then returns the builder's text.
public final class BoolCharAppender {

    public static String appendBoolAndChar(StringBuilder builder, boolean boolArg, char charArg) {
        // A builder holding "x", given true and ';', yields "xtrue;".
        builder.append(boolArg);
        builder.append(charArg);
        return builder.toString();
    }
}
