/*
 * Appends the exception message to the builder and returns the builder's full text.
 */
package app.bridge;

public final class ExceptionMessageAppender {

    public static String appendExceptionMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }
}
