package app.bridge;

public final class BuilderAppendUtil {

    /**
     * Appends four strings to the builder in order and returns the whole text.
     */
    public static String appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        StringAppenderFour.appendFour(builder, first, second, third, fourth);
        return builder.toString();
    }
}
