package app.bridge;

public final class TailAppender {

    /**
     * Appends the text, the separator and the number, then returns the whole builder content.
     */
    public static String appendAndToString(StringBuilder builder, String text, String separator, int number) {
        builder.append(text);
        builder.append(separator);
        builder.append(number);
        return builder.toString();
    }
}
