/*
 * Appends a code and a message to the builder, then passes its whole text, level and tag to a_2.a.
 */
package app.bridge;

public final class CodedLogRecorder {
    public static void recordCodedLog(StringBuilder sb, int code, String s, int level, String tag) {
        sb.append(code);
        sb.append(s);
        com.brinoro.implement.a_2.a(level, tag, sb.toString());
    }
}
