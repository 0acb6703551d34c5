package app.bridge;

// Appends the suffix of `text` starting at `index` (i.e. text.substring(index)) and returns the
// builder's text.
public final class SubstringAppender {

    public static String appendSubstring(String text, int index, StringBuilder builder) {
        // index must lie between 0 and text.length(). Equal to the length appends nothing; outside
        // that range throws StringIndexOutOfBoundsException.
        builder.append(text.substring(index));
        return builder.toString();
    }
}
