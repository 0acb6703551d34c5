package app.bridge;

public final class ExceptionMessages {
    /**
     * Mutates builder; a null message appends the text null.
     */
    public static String describe(Throwable throwable, StringBuilder builder) {
        builder.append(throwable.getMessage());
        return builder.toString();
    }
}
