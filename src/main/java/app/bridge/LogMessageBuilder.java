/*
 * Joins prefix, id, middle, code and suffix into a new StringBuilder and returns it, so callers
 * can keep appending.
 */
package app.bridge;

public final class LogMessageBuilder {
    public static StringBuilder buildLogMessage(String prefix, int id, String middle, int code, String suffix) {
        return new StringBuilder().append(prefix).append(id).append(middle).append(code).append(suffix);
    }
}
