/*
 * Appends number to builder, copies builder's whole text plus first onto otherBuilder, then
 * returns a new builder holding second.
 */
package app.bridge;

public final class StringChainAppender {

    public static StringBuilder appendChain(StringBuilder builder, int number, StringBuilder otherBuilder, String first, String second) {
        builder.append(number);
        otherBuilder.append(builder.toString());
        otherBuilder.append(first);
        return new StringBuilder().append(second);
    }
}
