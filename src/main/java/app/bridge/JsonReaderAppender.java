/*
 * Appends both strings, then returns what the reader's b1 gives for the builder's full text.
 */
package app.bridge;

import com.alibaba.fastjson2.JSONReader;

public final class JsonReaderAppender {

    public static String appendAndRead(StringBuilder builder, String first, String second, JSONReader reader) {
        builder.append(first);
        builder.append(second);
        return reader.b1(builder.toString());
    }
}
