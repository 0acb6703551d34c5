package app.bridge;

public final class ThreeStringAppender {
    /**
     * Appends the three strings to builder in order and returns the builder's whole text.
     */
    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
