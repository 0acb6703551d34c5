package app.bridge;

// Appends `exception.toString()` to the builder and returns the builder's text.
public final class ExceptionAppender {

    public static String appendException(Exception exception, StringBuilder builder) {
        // A null exception throws NullPointerException before anything is appended.
        builder.append(exception.toString());
        return builder.toString();
    }
}
