package app.bridge;

import org.xmlpull.v1.XmlPullParser;

// Appends the parser's current element name to the builder and returns the builder's text.
public final class XmlTagAppender {

    public static String appendTagName(XmlPullParser parser, StringBuilder builder) {
        // Outside a start or end tag getName can return null, which appends the text "null".
        builder.append(parser.getName());
        return builder.toString();
    }
}
