/*
 * Appends an IOException's message to the builder and returns its whole text; a null message
 * appends "null".
 */
package app.bridge;

import java.io.IOException;

public final class IOExceptionMessageAppender {
    public static String appendMessage(IOException ex, StringBuilder sb) {
        sb.append(ex.getMessage());
        return sb.toString();
    }
}
